/*
 * Sets the engine's strength to 2 when the bottom menu's first toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Sets strength to 200%.</p>
 */
class ZoomTwoListener implements Action {

    final EditorView editor;

    ZoomTwoListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.strength = 2f;
    }
}
