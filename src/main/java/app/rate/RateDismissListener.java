/*
 * Clears RateManager's weak dialog reference on every close, whether caused by a button or by
 * cancelling.
 */
package app.rate;

import android.content.DialogInterface;

/**
 * Runs whenever the dialog closes, so a later launch may build a new one.
 */
public final class RateDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (RateManager.dialogRef != null) {
            RateManager.dialogRef.clear();
        }
    }
}
