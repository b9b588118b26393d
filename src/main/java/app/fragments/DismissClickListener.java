/*
 * Dialog button handler that only closes the dialog it is attached to, whichever button was
 * pressed, and keeps the page it was created for.
 */
package app.fragments;

import android.content.DialogInterface;

import com.gartanex.newplayer.pages.MultipleSelectionPage;

/**
 * Listener to dismiss dialogs
 */

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final MultipleSelectionPage page;

    public DismissClickListener(MultipleSelectionPage pager) {
        this.page = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
