/*
 * Displays the licance_page layout as its own screen; beyond inflating that layout, the activity
 * sets nothing up.
 */
package com.gartanex.newplayer.pages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartanex.newplayer.R;

public class licencesPage extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licance_page);

    }
}
