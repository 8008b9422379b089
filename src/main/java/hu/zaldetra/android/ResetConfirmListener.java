/*
 * Handles the reset dialog's Yes button: resets the engine through the owner's editor reference,
 * then repaints so the screen matches.
 */
package hu.zaldetra.android;

import android.content.DialogInterface;

/**
 * @brief <p>Handles confirmed reset.</p>
 */
class ResetConfirmListener implements DialogInterface.OnClickListener {

    final ResetDialogListener owner;

    ResetConfirmListener(ResetDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.editor.activity.engine.reset();
        owner.editor.redraw();
    }
}
