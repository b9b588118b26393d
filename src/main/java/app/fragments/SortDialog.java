/*
 * Dialog for choosing the song sort field (title, artist or album) and the direction (ASC or
 * DESC), stored under mysortpreference and mysortazzacontrol in the mypreference store. On view
 * creation it checks the buttons that match the saved values, writing title and ASC as defaults
 * when a key is missing. Listeners on the two radio groups are attached only afterwards. Each
 * change saves the new value and calls onPath on the target fragment, which must implement
 * PathListener, as MainFragment does.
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

import app.callback.PathListener;

public class SortDialog extends DialogFragment {

    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.gartanex.newplayer.R.layout.sortdialog, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RadioButton album = view.findViewById(com.gartanex.newplayer.R.id.albumsort);
        final RadioButton title = view.findViewById(com.gartanex.newplayer.R.id.songsort);
        final RadioButton artist = view.findViewById(com.gartanex.newplayer.R.id.artistsort);
        final RadioButton az = view.findViewById(com.gartanex.newplayer.R.id.az_radio);
        final RadioButton za = view.findViewById(com.gartanex.newplayer.R.id.za_radio);

        prefs = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        if(prefs.contains("mysortpreference")) {

            // A stored value that matches none of the three names leaves every field button
            // unchecked.
            if(prefs.getString("mysortpreference", null).equals("title")) {
                title.setChecked(true);
            }
            else if(prefs.getString("mysortpreference", null).equals("artist")) {
                artist.setChecked(true);
            }
            else if(prefs.getString("mysortpreference", null).equals("album")) {
                album.setChecked(true);
            }
        }
        else {
            title.setChecked(true);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mysortpreference", "title");
            editor.apply();
        }


        // Direction is restored separately from the field, so either key can be missing on its
        // own.
        if(prefs.contains("mysortazzacontrol")) {

            if(prefs.getString("mysortazzacontrol", null).equals("ASC")) {
                az.setChecked(true);
            }
            else if(prefs.getString("mysortazzacontrol", null).equals("DESC")) {
                za.setChecked(true);
            }
        }
        else {
            az.setChecked(true);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mysortazzacontrol", "ASC");
            editor.apply();
        }



        // radiogrup holds the field buttons and radiogrup2 the direction buttons; each group gets
        // its own listener below.
        final RadioGroup radioGroup2 = view.findViewById(com.gartanex.newplayer.R.id.radiogrup2);
        RadioGroup radioGroup = view.findViewById(com.gartanex.newplayer.R.id.radiogrup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Starts at title, so an id outside the three cases, such as -1 after the group is
                // cleared, saves title.
                String sort = "title";
                switch(i) {
                    case com.gartanex.newplayer.R.id.albumsort:
                        sort = "album";
                        break;
                    case com.gartanex.newplayer.R.id.artistsort:
                        sort = "artist";
                        break;
                    case com.gartanex.newplayer.R.id.songsort:
                        sort = "title";
                        break;
                }

                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("mysortpreference", sort);
                editor.apply();
                // getTargetFragment returns the fragment passed to setTargetFragment before show;
                // the cast requires it to implement PathListener.
                PathListener pathListener = (PathListener)getTargetFragment();
                // MainFragment.onPath does not read the argument; the call only triggers the
                // reload. For example, checking artistsort saves artist, and then the list
                // reloads.
                pathListener.onPath("anydata");
            }
        });

        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Starts at ASC, so any id other than the two direction buttons saves ASC.
                String sort = "ASC";
                switch(i) {
                    case com.gartanex.newplayer.R.id.az_radio:
                        sort = "ASC";
                        break;
                    case com.gartanex.newplayer.R.id.za_radio:
                        sort = "DESC";
                        break;

                }

                // Written before onPath so the new direction is already in the in-memory store
                // when the reload runs.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("mysortazzacontrol", sort);
                editor.apply();
                PathListener pathListener = (PathListener)getTargetFragment();
                pathListener.onPath("anydata");
            }
        });



    }




}
