/*
 * Handles the decline button: calls the optional RateManager callback, then stores a permanent
 * opt-out.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The "No thanks" button: the dialog is not shown again.
 */
public final class RateDeclineListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateDeclineListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateManager.RateCallback callback = RateManager.callback;
        if (callback != null) {
            callback.onDismissed();
        }

        // Runs even when no callback is set; this stored flag is what keeps the dialog away on
        // later launches.
        RateManager.setRated(this.context, true);
    }
}
