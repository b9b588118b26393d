/*
 * Handles the rating dialog's later button: notifies the RateManager callback, if set, of a
 * dismissal, then calls RateManager.postpone and disable, the same steps as a cancel.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

public final class RateLaterListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateLaterListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateManager.RateCallback callback = RateManager.callback;
        if (callback != null) {
            callback.onDismissed();
        }

        RateManager.postpone(this.context);
        RateManager.disable(this.context);
    }
}
