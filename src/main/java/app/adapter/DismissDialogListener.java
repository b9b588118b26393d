/*
 * Dialog button listener whose click only dismisses the dialog it belongs to.
 */
package app.adapter;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(ArtistAdapter adapter) {
       }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
