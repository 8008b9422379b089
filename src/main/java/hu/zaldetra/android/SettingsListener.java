/*
 * Lets the user pick an image from external media storage through a system picker started from the
 * editor's activity, whose onActivityResult receives the choice.
 */
package hu.zaldetra.android;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * @brief <p>Picks a picture to edit.</p>
 */
class SettingsListener implements Action {

    final EditorView editor;

    SettingsListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        editor.activity.startActivityForResult(intent, 1340);
    }
}
