package hu.zaldetra.android;

/**
 * @brief <p>Resets zoom to 100%.</p>
 */
class ZoomResetListener implements Action {

    final EditorView editor;

    ZoomResetListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.zoom = 1f;
    }
}
