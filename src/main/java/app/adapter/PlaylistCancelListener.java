package app.adapter;

import android.content.DialogInterface;

/**
 * Dismisses the dialog. The adapter argument is unused.
 */
public class PlaylistCancelListener implements DialogInterface.OnClickListener {

    public PlaylistCancelListener(PlaylistAdapter2 playlistAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
