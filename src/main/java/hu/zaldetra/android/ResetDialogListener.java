/*
 * Shows a yes/no AlertDialog before any reset; Yes goes to ResetConfirmListener and No to
 * ResetCancelListener, both given this listener to reach the editor.
 */
package hu.zaldetra.android;

import android.app.AlertDialog;

/**
 * @brief <p>Shows alert prompt to confirm reset.</p>
 */
class ResetDialogListener implements Action {

    final EditorView editor;

    ResetDialogListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public void perform() {
        AlertDialog dialog = new AlertDialog.Builder(editor.activity).create();
        dialog.setTitle(R.string.confirm_reset_title);
        dialog.setMessage(editor.activity.getString(R.string.confirm_reset_question));
        // setButton and setButton2 are the older AlertDialog calls for the positive and negative
        // buttons.
        dialog.setButton(editor.activity.getString(R.string.yes), new ResetConfirmListener(this));
        dialog.setButton2(editor.activity.getString(R.string.no), new ResetCancelListener(this));
        dialog.show();
    }
}
