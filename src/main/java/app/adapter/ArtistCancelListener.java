/*
 * Dismisses the dialog when its button is pressed; the artist adapter given to the constructor is
 * not kept.
 */
package app.adapter;

import android.content.DialogInterface;

public class ArtistCancelListener implements DialogInterface.OnClickListener {

    public ArtistCancelListener(ArtistSongsAdapter adapter) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
