/*
 * Dismisses the dialog when its button is pressed; the playlist adapter given to the constructor
 * is not kept.
 */
package app.adapter;

import android.content.DialogInterface;

public class PlaylistCancelListener implements DialogInterface.OnClickListener {

    public PlaylistCancelListener(PlaylistSongsAdapter playlistAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
