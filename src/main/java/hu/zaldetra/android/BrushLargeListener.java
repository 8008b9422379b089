package hu.zaldetra.android;

/**
 * @brief <p>Sets brush size to large.</p>
 */
class BrushLargeListener implements Action {

    final EditorView editor;

    BrushLargeListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        // Largest of the three preset radii: 60, against 40 and 20.
        editor.activity.engine.radius = 60;
    }
}
