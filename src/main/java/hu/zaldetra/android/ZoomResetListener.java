/*
 * Sets the engine's strength back to 1 when the bottom menu's third toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Resets strength to 100%.</p>
 */
class ZoomResetListener implements Action {

    final EditorView editor;

    ZoomResetListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.strength = 1f;
    }
}
