package app.adapter;

import android.content.DialogInterface;

/**
 * Handles No. It only closes the dialog, leaving the song and the lists untouched.
 */
public class SongDismissListener implements DialogInterface.OnClickListener {

    // Constructeur prend l'adaptateur associé
    public SongDismissListener(SongListAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Appelé lorsque le bouton "Non" est cliqué dans le dialogue
        dialog.dismiss(); // Ferme le dialogue
    }
}
