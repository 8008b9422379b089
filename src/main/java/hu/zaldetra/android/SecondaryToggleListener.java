/*
 * Flips the right button's selected state, shows the file menu when it becomes selected, and
 * repaints the editor.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Toggles right hand panel.</p>
 */
class SecondaryToggleListener implements Action {

    final EditorView editor;

    SecondaryToggleListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.rightButton.selected = !editor.rightButton.selected;
        if (editor.rightButton.selected) {
            editor.fileMenu.visible = true;
        }
        editor.redraw();
    }
}
