/*
 * Closes the delete confirmation dialog when the no button is pressed.
 */
package app.adapter;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(AlbumAdapter albumAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
