/*
 * Dialog button listener that only dismisses the dialog; the stored activity is not used in
 * onClick.
 */
package app.player.control;

import android.content.DialogInterface;

import com.gartanex.newplayer.MainActivity;

public class DismissListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DismissListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
