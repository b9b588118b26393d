/*
 * When the rating dialog is cancelled, notifies RateManager's callback, if one is set, of a
 * dismissal, then calls postpone and disable for this context.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;

public final class RateCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public RateCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RateManager.RateCallback callback = RateManager.callback;
        if (callback != null) {
            callback.onDismissed();
        }

        RateManager.postpone(this.context);
        RateManager.disable(this.context);
    }
}
