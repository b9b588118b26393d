/*
 * Routes the launch without showing a layout. On API 23 and above it checks both storage
 * permissions and starts the permission screen if either is missing; otherwise, and on older
 * devices, it starts the main screen.
 */
package com.gartanex.newplayer.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gartanex.newplayer.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both targets are built up front, and exactly one of them is started below.
        Intent mainIt= new Intent(this,MainActivity.class);
        Intent permssintentt=new Intent(this,PermissionfirstActivity.class);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            List<String> permissionsNeeded = new ArrayList<String>();
            for (String perm : PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(perm);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                startActivity(permssintentt);
            }
            else
            {
                startActivity(mainIt);
            }
        }
        else
        {
            startActivity(mainIt);
        }
        // finish() runs on every path, so going back from the next screen leaves the app instead
        // of returning to this empty activity.
        finish();




    }
}
