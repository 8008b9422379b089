/*
 * Launches the system camera to capture a photo into the activity's image file, returning to the
 * activity under request code 1337.
 */
package hu.zaldetra.android;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * @brief <p>Activates camera.</p>
 */
class CameraListener implements Action {

    final EditorView editor;

    CameraListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent != null) {
            // EXTRA_OUTPUT makes the camera write the full image to that file instead of returning
            // only a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(editor.activity.getImageFile(editor.activity)));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            editor.activity.startActivityForResult(intent, 1337);
        }
    }
}
