/*
 * Handles the reset dialog's No button; it changes nothing, and the AlertDialog closes itself on
 * the click.
 */
package hu.zaldetra.android;

import android.content.DialogInterface;

/**
 * @brief <p>Handles cancelled reset.</p>
 */
class ResetCancelListener implements DialogInterface.OnClickListener {

    final ResetDialogListener owner;

    ResetCancelListener(ResetDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
