/*
 * Sets the shared engine's brush radius to 40 when the medium brush toggle in the brush row fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Sets brush size to medium.</p>
 */
class BrushMediumListener implements Action {

    final EditorView editor;

    BrushMediumListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.radius = 40;
    }
}
