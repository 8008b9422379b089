/*
 * Sets the engine's strength to 1.5 when the bottom menu's second toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Sets strength to 150%.</p>
 */
class ZoomInListener implements Action {

    final EditorView editor;

    ZoomInListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.strength = 1.5f;
    }
}
