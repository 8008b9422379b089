/*
 * Switches the shared engine to the counter-clockwise swirl effect when its top-menu toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates swirl CCW effect.</p>
 */
class SwirlCcwListener implements Action {

    final EditorView editor;

    SwirlCcwListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_SWIRL_CCW;
    }
}
