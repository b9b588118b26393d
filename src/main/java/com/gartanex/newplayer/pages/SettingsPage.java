/*
 * Builds the settings screen from the shared "mypreference" store. It applies the stored theme
 * before inflating the layout and counts screen openings to load a full-screen ad on every fifth
 * one. It also restores the two switches and the sleep timer label from that store. Click handlers
 * open the theme, about, privacy and store pages, or show the first-screen and sleep timer
 * dialogs, while the two switches write their state straight back to the same store. Each time the
 * screen resumes, it checks the storage permissions and hands over to the permission screen if
 * either is missing. setSleepTimerText refreshes the timer label from a minute count after setup.
 */
package com.gartanex.newplayer.pages;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.dialog.SleepTimerDialog;
import app.fragments.FirstScreenDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.blankdilogs.tema_change_fragment;
import com.gartanex.newplayer.mediaPlayerService;

import java.util.ArrayList;
import java.util.List;

public class SettingsPage extends AppCompatActivity {

    /**
     * Shows either the not-active text or a stored minute count followed by the minute suffix.
     */
    public TextView sleepTimerText;
    public Toolbar toolbar;
    public Switch touchSwitch;
    public Switch stopEarSwitch;
    /**
     * The same "mypreference" store the theme is read from; the switch listeners attached in
     * onCreate keep writing to it for the life of the screen.
     */
    public SharedPreferences prefs;
    public LinearLayout rateLayout;
    public LinearLayout aboutLayout;
    public LinearLayout changeThemeLayout;
    public LinearLayout privacyLayout;
    public LinearLayout firstScreenLayout;
    public RelativeLayout sleepTimerLayout;
    /**
     * Only created on openings where the ad counter has reached 4; on other openings it stays
     * null.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView, or the inflated views would not pick up
        // its styles.
        SharedPreferences themePrefs= getSharedPreferences("mypreference", Context.MODE_PRIVATE);

        if(themePrefs.contains("mypreferencethemachoice"))
        {
            int choise = themePrefs.getInt("mypreferencethemachoice", 0);
            // Stored values 2 to 8 pick MyTheme2 to MyTheme8; 1, 0 or any other value falls back
            // to MyTheme1.
            switch (choise)
            {
                case 2:
                    setTheme(R.style.MyTheme2);
                    break;
                case 3:
                    setTheme(R.style.MyTheme3);
                    break;
                case 4:
                    setTheme(R.style.MyTheme4);
                    break;
                case 5:
                    setTheme(R.style.MyTheme5);
                    break;
                case 6:
                    setTheme(R.style.MyTheme6);
                    break;
                case 7:
                    setTheme(R.style.MyTheme7);
                    break;
                case 8:
                    setTheme(R.style.MyTheme8);
                    break;
                default:
                    setTheme(R.style.MyTheme1);
                    break;
            }
        }
        else
        {
            // On the first run the default choice 1 is saved, so the key exists on later openings.
            SharedPreferences.Editor editThemeOpions= themePrefs.edit();
            editThemeOpions.putInt("mypreferencethemachoice",1);
            setTheme(R.style.MyTheme1);
            editThemeOpions.apply();
        }


        setContentView(R.layout.settings_page);

        toolbar= (Toolbar) findViewById(R.id.toolbar6);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);

        // Lets the content draw behind the status bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        sleepTimerText=(TextView)findViewById(R.id.sleeptimertext);
        touchSwitch=(Switch)findViewById(R.id.touchableswitch);
        rateLayout=(LinearLayout)findViewById(R.id.ratethis);
        aboutLayout=(LinearLayout) findViewById(R.id.settingsabout);
        stopEarSwitch=(Switch) findViewById(R.id.earstop);
        privacyLayout=(LinearLayout) findViewById(R.id.privacybutton);
        changeThemeLayout=(LinearLayout) findViewById(R.id.changethema);
        sleepTimerLayout=(RelativeLayout) findViewById(R.id.setsleeptimer);
        firstScreenLayout=(LinearLayout) findViewById(R.id.sortlinearrs);

        prefs=getSharedPreferences("mypreference", Context.MODE_PRIVATE);

        // The counter rises by one per opening, and an ad is requested once it has reached 4.
        // Trace: the first opening finds no key and writes 1, and the next three raise it to 2, 3
        // and 4. The fifth opening sees 4, resets it to 0 and requests an ad. From 0 it again
        // takes four openings to reach 4, so an ad is requested on every fifth opening.
        if (prefs.contains("mypreferencetadsfrequency"))
        {
            int frequency=prefs.getInt("mypreferencetadsfrequency",0);

            if (frequency>=4){

                // The count is reset before the request, so it restarts whether or not the ad ever
                // loads.
                SharedPreferences.Editor editFrequency=prefs.edit();
                editFrequency.putInt("mypreferencetadsfrequency",0);
                editFrequency.apply();


                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd=new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.ad_id_interstatial));
                interstitialAd.loadAd(adRequest);
                // Only onAdLoaded is overridden, so if loading fails nothing is shown, and the
                // counter has already gone back to 0.
                interstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void onAdLoaded() {

                        // show the ad only once it reports itself as loaded
                        if(interstitialAd.isLoaded())
                        {
                            interstitialAd.show();
                        }
                    }
                });

            }
            else
            {
                // ++current stores the raised value, for example 2 becomes 3.
                int current=prefs.getInt("mypreferencetadsfrequency",0);
                SharedPreferences.Editor editFrequency=prefs.edit();
                editFrequency.putInt("mypreferencetadsfrequency",++current);
                editFrequency.apply();
            }

        }
        else
        {
            SharedPreferences.Editor editFrequency=prefs.edit();
            editFrequency.putInt("mypreferencetadsfrequency",1);
            editFrequency.apply();
        }




        // The switches are restored before their listeners are attached further down, so
        // setChecked here does not trigger a write back to prefs.
        if(prefs.contains("mypreferncestopear"))
        {
           if (prefs.getBoolean("mypreferncestopear",false)) {
               stopEarSwitch.setChecked(true);
           }
           else {
               stopEarSwitch.setChecked(false);
           }
        }
        else
        {

            // A missing key is saved as false, so later openings take the branch above.
            SharedPreferences.Editor editPhoneG=prefs.edit();
            editPhoneG.putBoolean("mypreferncestopear",false);
            editPhoneG.apply();
        }

        // The label is only changed when a timer value has been saved; otherwise it keeps the text
        // from the layout.
        if(prefs.contains("mypreferencetimermy"))
        {
            // A timer the service reports as off, or a stored 0, both show the not-active text,
            // and the stored value is normalized to 0.
            if (mediaPlayerService.sleepTimerOff||(prefs.getInt("mypreferencetimermy",0) == 0))
            {
              sleepTimerText.setText(R.string.notactive);

              SharedPreferences.Editor editTimer=prefs.edit();
              editTimer.putInt("mypreferencetimermy",0);
              editTimer.apply();

            }
            else
            {

                // If R.string.min is blank, " min" is used instead: a stored 15 then shows "15
                // min"; otherwise it shows 15 followed by the resource text.
                String s=getResources().getString(R.string.min);
                if (s.equals(" ")||s.equals(""))
                {
                    s=" min";
                }
                sleepTimerText.setText(prefs.getInt("mypreferencetimermy",0)+s);
            }
        }


        // Same restore-or-default pattern as the ear switch above, for the touch setting.
        if (prefs.contains("mypreferncetouchornot"))
        {
           if(prefs.getBoolean("mypreferncetouchornot",false))
           {
               touchSwitch.setChecked(true);
           }
           else
           {
               touchSwitch.setChecked(false);
           }
        }
        else
        {
            SharedPreferences.Editor editTouch=prefs.edit();
            editTouch.putBoolean("mypreferncetouchornot",false);
            editTouch.apply();
        }



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closes only this screen, going back to whatever opened it.
                finish();
            }
        });



        changeThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The theme is read only in onCreate, so a choice made on the theme page applies
                // here the next time this screen is created.
                Intent intent= new Intent(SettingsPage.this, tema_change_fragment.class);
                startActivity(intent);
            }
        });


        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent= new Intent(SettingsPage.this, about_page.class);
                startActivity(intent);
            }
        });



        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the code for the rate this app link in the google play store
                try {
                    // The market: link needs a store app to handle it; if none can,
                    // ActivityNotFoundException sends the user to the web page for the same
                    // package instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.gartanex.newplayer")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.gartanex.newplayer")));
                }
            }
        });



        // Each toggle saves the new state at once; apply() writes to disk in the background, but
        // the value is visible to the next read of prefs straight away.
        touchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editorTouch;


                if (isChecked)
                {
                    editorTouch=prefs.edit();
                    editorTouch.putBoolean("mypreferncetouchornot",true);
                    editorTouch.apply();
                }
                else
                {
                    editorTouch=prefs.edit();
                    editorTouch.putBoolean("mypreferncetouchornot",false);
                    editorTouch.apply();
                }

            }
        });
        // Mirrors the touch switch, saving the ear setting on every change.
        stopEarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editorphoneGest;


                if (isChecked)
                {
                    editorphoneGest=prefs.edit();
                    editorphoneGest.putBoolean("mypreferncestopear",true);
                    editorphoneGest.apply();


                }
                else
                {
                    editorphoneGest=prefs.edit();
                    editorphoneGest.putBoolean("mypreferncestopear",false);
                    editorphoneGest.apply();
                }


            }
        });



        firstScreenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirstScreenDialog madialog =new FirstScreenDialog();
                madialog.show(getSupportFragmentManager(),"tag88");
            }
        });



        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent= new Intent(SettingsPage.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });



        sleepTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SleepTimerDialog timerDialog=new SleepTimerDialog();
                timerDialog.show(getSupportFragmentManager(),"tag99");

            }
        });



    }




    @Override
    public void onResume() {
        super.onResume();

        // Runtime permissions exist only from API 23, so older devices skip the check. Running it
        // on every resume also catches a permission that was revoked while the app was in the
        // background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            List<String> permissionsNeeded = new ArrayList<String>();
            for (String perm : PERMISSIONS_STORAGE) {
                // Both storage permissions are checked, and either one missing is enough to leave
                // the screen.
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(perm);
                }
            }

            if (!permissionsNeeded.isEmpty()) {

                Intent false_permission_intent = new Intent(this, PermissionfirstActivity.class);
                startActivity(false_permission_intent);
                // finish() takes this screen off the back stack, so going back from the permission
                // screen does not return here.
                finish();
            }
        }
    }

    /**
     * Updates the label from a minute count: -1 shows the not-active text, and 1 to 60 show the
     * count with the suffix (30 gives "30 min" when the resource is blank). 0 or any other value
     * leaves the label unchanged. Unlike onCreate, nothing is written to prefs.
     */
    public void setSleepTimerText(int timer)
    {
        String s=getResources().getString(R.string.min);
        if (s.equals(" ")||s.equals(""))
        {
            s=" min";
        }
        if (timer==-1)
        {
            sleepTimerText.setText(R.string.notactive);

        }
        if(timer>0 && timer <61)
        {
            sleepTimerText.setText(timer+s);
        }



    }


}
