/*
 * Checks whether both the storage read and write permissions are granted.
 */
package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class StoragePermissions {

    public String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public boolean hasStoragePermissions(Context context) {

        ArrayList<String> arrayList=new ArrayList<>();

        for(String s: storagePermissions){
            // Every permission that is not granted is collected, and the result is true only when
            // none is missing, so one denied permission gives false.
            if(ContextCompat.checkSelfPermission(context,s)!=PackageManager.PERMISSION_GRANTED) arrayList.add(s);
        }
        if(arrayList.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

}
