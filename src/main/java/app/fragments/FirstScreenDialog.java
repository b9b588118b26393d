/*
 * Dialog that lets the user pick which library screen is shown first and saves that choice under
 * the myfirstscreenpreference key in the mypreference store. When its view is created, it reads
 * the stored value and checks the matching radio button, writing SONGS as the default if nothing
 * is stored yet. Only after that does it attach the group listener, which writes the new choice on
 * every change.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

public class FirstScreenDialog extends DialogFragment {

    /**
     * Opened in onViewCreated and reused by the change listener, so it is always set before the
     * listener can write through it.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.gartanex.newplayer.R.layout.first_screen_dialog, container, false);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Clears the dialog window's background so only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RadioButton songs = view.findViewById(com.gartanex.newplayer.R.id.firstsongs);
        final RadioButton albums = view.findViewById(com.gartanex.newplayer.R.id.firstalbums);
        final RadioButton artists = view.findViewById(com.gartanex.newplayer.R.id.firstartists);
        final RadioButton playlists = view.findViewById(com.gartanex.newplayer.R.id.firstplaylists);
        final RadioButton folders = view.findViewById(com.gartanex.newplayer.R.id.firstfolders);
        final RadioGroup radioGroup = view.findViewById(com.gartanex.newplayer.R.id.firstradiogroup);


        prefs = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        // When the key exists but holds none of the five names, no button is checked and nothing
        // is rewritten.
        if(prefs.contains("myfirstscreenpreference")) {

            if(prefs.getString("myfirstscreenpreference", null).equals("SONGS")) {
                songs.setChecked(true);
            }
            else if(prefs.getString("myfirstscreenpreference", null).equals("ARTISTS")) {
                artists.setChecked(true);
            }
            else if(prefs.getString("myfirstscreenpreference", null).equals("ALBUMS")) {
                albums.setChecked(true);
            }
            else if(prefs.getString("myfirstscreenpreference", null).equals("PLAYLISTS")) {
                playlists.setChecked(true);
            }
            else if(prefs.getString("myfirstscreenpreference", null).equals("FOLDERS")) {
                folders.setChecked(true);
            }
        }
        else {
            // First open: check the songs button and persist SONGS so later opens take the branch
            // above.
            songs.setChecked(true);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("myfirstscreenpreference", "SONGS");
            editor.apply();
        }


        // Registered after the initial setChecked calls, so restoring the saved choice does not
        // fire this listener and rewrite the same value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                String myfirstscreenprefserhce = "";

                // Maps the checked button id to its stored name; for example, the firstalbums id
                // gives ALBUMS.
                switch(i) {

                    case com.gartanex.newplayer.R.id.firstsongs:
                        myfirstscreenprefserhce = "SONGS";
                        break;

                    case com.gartanex.newplayer.R.id.firstalbums:
                        myfirstscreenprefserhce = "ALBUMS";
                        break;

                    case com.gartanex.newplayer.R.id.firstartists:
                        myfirstscreenprefserhce = "ARTISTS";
                        break;

                    case com.gartanex.newplayer.R.id.firstplaylists:
                        myfirstscreenprefserhce = "PLAYLISTS";
                        break;

                    case com.gartanex.newplayer.R.id.firstfolders:
                        myfirstscreenprefserhce = "FOLDERS";
                        break;

                    // Any other id, such as -1 when the group's check is cleared, falls back to
                    // SONGS.
                    default:
                        myfirstscreenprefserhce = "SONGS";
                }

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the newest choice is visible immediately.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("myfirstscreenpreference", myfirstscreenprefserhce);
                editor.apply();


            }
        });



    }
}
