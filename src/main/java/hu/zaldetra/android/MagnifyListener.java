/*
 * Switches the shared engine to the magnify effect when its toggle in the top menu fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates magnify effect.</p>
 */
class MagnifyListener implements Action {

    final EditorView editor;

    MagnifyListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_MAGNIFY;
    }
}
