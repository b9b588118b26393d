/*
 * Shows short coloured status bars through the ChocoBar builder, red for failed playlist and
 * delete actions and green for successful ones, each using a fixed string resource. Every method
 * casts the passed context to Activity, so callers must pass an Activity or the cast throws
 * ClassCastException.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import com.gartanex.newplayer.R;
import com.google.android.material.snackbar.Snackbar;
import com.pd.chocobar.ChocoBar;

public class ChocoBarMessages {

    public void showAddPlaylistFailed(Context context) {
        ChocoBar.builder().setActivity((Activity) context)
                .setText(R.string.faileaddplaylist)
                .setDuration(Snackbar.LENGTH_SHORT)
                .red()
                .show();
    }

    /**
     * The count is put before the localized text with one space between them, so itemCount 3 and a
     * resource text T show "3 T". Zero or negative counts are shown exactly as given.
     */
    public void showItemsDeleted(Context context, int itemCount) {
        String msg = context.getResources().getString(R.string.itemsdeleted);
        ChocoBar.builder().setActivity((Activity) context)
                .setText(itemCount + " " + msg)
                .setDuration(Snackbar.LENGTH_SHORT)
                .green()
                .show();
    }

    public void showCreatePlaylistFailed(Context context) {
        ChocoBar.builder().setActivity((Activity) context)
                .setText(R.string.failcreateplaylist)
                .setDuration(Snackbar.LENGTH_SHORT)
                .red()
                .show();
    }

    public void showDeleteDialogFailed(Context context) {
        ChocoBar.builder().setActivity((Activity) context)
                .setText(R.string.faildeletedialog)
                .setDuration(Snackbar.LENGTH_SHORT)
                .red()
                .show();
    }

    public void showDeleteDialogSuccess(Context context) {
        ChocoBar.builder().setActivity((Activity) context)
                .setText(R.string.succesdeletedialog)
                .setDuration(Snackbar.LENGTH_SHORT)
                .green()
                .show();
    }

    public void showCreatePlaylistSuccess(Context context) {
        ChocoBar.builder().setActivity((Activity) context)
                .setText(R.string.succescreateplaylist)
                .setDuration(Snackbar.LENGTH_SHORT)
                .green()
                .show();
    }
}
