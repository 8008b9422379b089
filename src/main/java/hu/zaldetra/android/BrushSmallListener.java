package hu.zaldetra.android;

/**
 * @brief <p>Sets brush size to small.</p>
 */
class BrushSmallListener implements Action {

    final EditorView editor;

    BrushSmallListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        // Smallest preset radius, a third of the large one.
        editor.activity.engine.radius = 20;
    }
}
