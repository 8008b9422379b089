/*
 * Switches the shared engine to the minify effect when its toggle in the top menu fires.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Activates minify effect.</p>
 */
class MinifyListener implements Action {

    final EditorView editor;

    MinifyListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.activity.engine.effect = EffectType.ET_MINIFY;
    }
}
