package app.fragments;

import android.content.DialogInterface;

import com.gartanex.newplayer.pages.MultipleSelectionPage;

/**
 * Dialog button cancel listener for the dialog asking for SD card access
 */

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final MultipleSelectionPage page;

    public CancelClickListener(MultipleSelectionPage pager) {
        this.page = pager;
    }

    /**
     * Only closes the dialog; nothing is deleted and no grant is stored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
