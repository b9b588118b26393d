/*
 * Dismisses the dialog when its button is pressed; the folder adapter given to the constructor is
 * not kept.
 */
package app.adapter;

import android.content.DialogInterface;

public class FolderCancelListener implements DialogInterface.OnClickListener {

    public FolderCancelListener(FolderAdapter folderAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
