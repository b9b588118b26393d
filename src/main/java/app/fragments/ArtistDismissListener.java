/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button index it
 * is given.
 */
package app.fragments;

import android.content.DialogInterface;

import com.gartanex.newplayer.pages.icArtistPage;

public class ArtistDismissListener implements DialogInterface.OnClickListener {

public final icArtistPage page;

public ArtistDismissListener(icArtistPage page) {
        this.page = page;
        }

@Override
public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        }
}
