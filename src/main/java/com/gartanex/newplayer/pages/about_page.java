/*
 * Shows the about page, whose licence text opens the licences page. On every resume on API 23 and
 * above, it checks both storage permissions; if either is missing, it starts the permission screen
 * and finishes itself.
 */
package com.gartanex.newplayer.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gartanex.newplayer.R;

import java.util.ArrayList;
import java.util.List;

public class about_page extends AppCompatActivity {

    /**
     * The check sits in onResume rather than onCreate, so it also catches a permission revoked
     * while this page was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();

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

                Intent false_permission_intent=new Intent(this,PermissionfirstActivity.class);
                startActivity(false_permission_intent);
                // Finishing removes this page from the back stack, so going back from the
                // permission screen does not return to it without access.
                finish();
            }
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aboutpage);



        TextView licencesButton =(TextView)findViewById(R.id.licencetext);

        licencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The licence text acts as a button that opens licencesPage on top of this page.
                Intent intent= new Intent(about_page.this, licencesPage.class);
                startActivity(intent);
            }
        });



    }
}
