/*
 * Switches the shared engine to the clockwise swirl effect when its top-menu toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates swirl CW effect.</p>
 */
class SwirlCwListener implements Action {

    final EditorView editor;

    SwirlCwListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_SWIRL_CW;
    }
}
