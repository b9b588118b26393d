/*
 * Handles the rating dialog's rate button: it notifies the callback of a rating, opens the store
 * page and marks the app as rated.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class RateOpenMarketListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateOpenMarketListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateManager.RateCallback callback = RateManager.callback;
        if (callback != null) {
            callback.onRated();
        }

        String marketUri = "market://details?id=" + context.getPackageName();
        // A non-empty marketLink in RateManager settings overrides the market URI built from this
        // app's package name.
        String uri = !TextUtils.isEmpty(RateManager.settings.marketLink) ? RateManager.settings.marketLink : marketUri;

        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
        }

        // Marked as rated after the launch attempt, even when the web fallback was used.
        RateManager.setRated(this.context, true);
    }
}
