/*
 * Opens the system folder picker (ACTION_OPEN_DOCUMENT_TREE) from the given activity; the chosen
 * folder comes back to that activity's result handling under request code 1279, which it must
 * match.
 */
package app.player.control;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartanex.newplayer.MainActivity;

public class OpenFolderListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public OpenFolderListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(i, 1279);
    }
}
