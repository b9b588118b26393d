package app.adapter;

import android.content.DialogInterface;

/**
 * Handles No. It only closes the dialog, so the song and the list stay unchanged.
 */
public class AlbumDismissListener implements DialogInterface.OnClickListener {
    public AlbumDismissListener(AlbumSongsAdapter adapter) {

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Appelé lorsque le bouton "Non" est cliqué dans le dialogue
        dialog.dismiss(); // Ferme le dialogue
    }
}
