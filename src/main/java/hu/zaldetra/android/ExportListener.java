/*
 * Shares the editor's bitmap with another app: the activity saves the bitmap and returns a Uri,
 * which is attached to a send intent.
 */
package hu.zaldetra.android;

import android.content.Intent;
import android.net.Uri;

/**
 * @brief <p>Shares bitmap with another app.</p>
 */
class ExportListener implements Action {

    final EditorView editor;

    ExportListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        Uri uri = editor.activity.saveBitmap(editor.bitmap, true, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Receiving apps are offered the stream as a JPEG image.
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        editor.activity.startActivity(intent);
    }
}
