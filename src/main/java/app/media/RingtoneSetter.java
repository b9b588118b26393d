/*
 * Sets a song as ringtone once the app is allowed to change system settings, and reports the
 * outcome with a toast.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.gartanex.newplayer.R;

public class RingtoneSetter {

    /**
     * On Android 6 and later it returns whether system settings may be written. If they may not,
     * it opens the settings screen for this package and returns false, so the ringtone is not set
     * on this call. Below Android 6 it returns false.
     */
    public final boolean checkWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.System.canWrite(context)){
                return true;
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
                return false;
            }
        } else {
            return false;
        }
    }

    public void setRingtone(Context context,String path,String id) {
        try{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(checkWriteSettings(context)){
                    if(MediaLibrary.setRingtone(context,path,id))
                        Toast.makeText(context, R.string.succesRingtone, Toast.LENGTH_SHORT).show();
                    else Toast.makeText(context, R.string.unableRingtone, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, R.string.allowsystemsettings, Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(context, R.string.unableRingtone, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any exception, including one from starting the settings screen, ends in the failure
            // toast.
            e.printStackTrace();
            Toast.makeText(context, R.string.unableRingtone, Toast.LENGTH_SHORT).show();
        }
    }

}
