package app.fragments;

import android.content.DialogInterface;

import com.gartanex.newplayer.pages.icPlaylistPage;

/**
 * Dialog button handler for the playlist page. It only closes the dialog.
 */
public class PlaylistDismissListener implements DialogInterface.OnClickListener {
    public final icPlaylistPage page;

    public PlaylistDismissListener(icPlaylistPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
