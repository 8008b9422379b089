/*
 * Passes the editor's current bitmap to the activity's saveBitmap with both flags false.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Saves bitmap.</p>
 */
class SaveListener implements Action {

    final EditorView editor;

    SaveListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.saveBitmap(editor.bitmap, false, false);
    }
}
