/*
 * Sets the engine's effect to undo, chosen from the top menu's first toggle.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates undo effect.</p>
 */
class UndoListener implements Action {

    final EditorView editor;

    UndoListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_UNDO;
    }
}
