/*
 * Switches the shared engine to the pixel move effect when the top menu's last toggle fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates pixel move effect.</p>
 */
class PixelMoveListener implements Action {

    final EditorView editor;

    PixelMoveListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_PIXELMOVE;
    }
}
