/*
 * Flips the left button's selected state; when it becomes selected, shows the top, bottom and
 * brush menus, and in either case repaints the editor.
 */
package hu.zaldetra.android;

/**
 * @brief <p>Toggles left hand panel.</p>
 */
class PanelToggleListener implements Action {

    final EditorView editor;

    PanelToggleListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        editor.leftButton.selected = !editor.leftButton.selected;
        if (editor.leftButton.selected) {
            editor.topMenu.visible = true;
            editor.bottomMenu.visible = true;
            editor.sideMenu.visible = true;
        }
        editor.redraw();
    }
}
