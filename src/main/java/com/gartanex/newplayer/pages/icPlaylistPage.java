/*
 * Shows the songs of one playlist, whose id comes from the dataID2 extra and whose title comes
 * from dataName2, after applying the stored theme. onCreate loads the songs synchronously through
 * MediaLibrary.getPlaylistSongs, keeps them in the songs field and passes them with the playlist
 * id to PlaylistSongsAdapter. The back arrow finishes the activity, and onActivityResult stores a
 * URI picked under request code 5.
 */
package com.gartanex.newplayer.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.PlaylistSongsAdapter;
import app.media.ChocoBarMessages;
import app.media.MediaLibrary;
import app.model.Song;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class icPlaylistPage extends AppCompatActivity {
    public Toolbar toolbar;
    public String playlistId;
    public ChocoBarMessages deleteHelper;
    public List<Song> songs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences alltime;
        int picker2;
        // Same theme rule as the other pages: set before setContentView, 2 through 8 select
        // MyTheme2 to MyTheme8, any other number selects MyTheme1, and a missing key is saved as
        // 1.
        alltime = getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        if (alltime.contains("mypreferencethemachoice")){
            picker2 = alltime.getInt("mypreferencethemachoice",0);
            switch (picker2){
                default: setTheme(R.style.MyTheme1); break;
                case 2: setTheme(R.style.MyTheme2); break;
                case 3: setTheme(R.style.MyTheme3); break;
                case 4: setTheme(R.style.MyTheme4); break;
                case 5: setTheme(R.style.MyTheme5); break;
                case 6: setTheme(R.style.MyTheme6); break;
                case 7: setTheme(R.style.MyTheme7); break;
                case 8: setTheme(R.style.MyTheme8); break;
            }}
        else {
            SharedPreferences.Editor tempcode = alltime.edit();
            tempcode.putInt("mypreferencethemachoice",1);
            setTheme(R.style.MyTheme1);
            tempcode.apply();
        }

        setContentView(R.layout.icplaylistpage_fragment);

        toolbar = findViewById(R.id.toolbar4);


        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        // Both extras must be present; the title is set on the toolbar directly, before it becomes
        // the support action bar.
        String gelenad2 =getIntent().getExtras().getString("dataName2");
        toolbar.setTitle(gelenad2);

        setSupportActionBar(toolbar);

        deleteHelper = new ChocoBarMessages();

        // Lets the layout draw under a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        playlistId = getIntent().getExtras().getString("dataID2");
        // Runs on the main thread, so the list is complete before the adapter is built, unlike the
        // background load on the artist page.
        songs = MediaLibrary.getPlaylistSongs(this, playlistId);

        FastScrollRecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // The adapter receives the playlist id alongside the list.
        PlaylistSongsAdapter adapter = new PlaylistSongsAdapter(songs, icPlaylistPage.this, playlistId, getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(icPlaylistPage.this, DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = getResources().getDrawable(R.drawable.list_divider, getTheme());
        dividerItemDecoration.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

    }//OnCreate


    /**
     * Only defers to the superclass; nothing is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        int deletedSongCount = 0;

        if (requestCode == 1201 && resultCode == RESULT_OK) {
            //This try the default method for deleting a file
            deletedSongCount = getContentResolver().delete(null, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri uri = MediaStore.getDocumentUri(this, null);
                DocumentFile file = DocumentFile.fromSingleUri(this,uri);
                file.delete();
            }
            if (deletedSongCount == 0) {//Show error
                deleteHelper.showDeleteDialogFailed(this);
            } else if (deletedSongCount == 1) {//Show success
                deleteHelper.showDeleteDialogSuccess(this);
            }
        }


        switch (requestCode) {
            case 5:

                // With RESULT_OK and a non-null URI, the URI string is saved and its access grant
                // made persistent; otherwise nothing changes.
                if (resultCode == RESULT_OK) {

                    // The result data contains a URI for the document or directory that
                    // the user selected.
                    Uri uri = null;
                    if (resultData != null) {
                        uri = resultData.getData();
                        if (null != uri)
                        {
                            // update persistent preferences
                            SharedPreferences asalbilgi = getSharedPreferences("mypreference", MODE_PRIVATE);
                            // The same mypreference key that the artist and folder pages write, so
                            // any of them can replace the stored URI.
                            SharedPreferences.Editor mypreferenceddatadir = asalbilgi.edit();
                            mypreferenceddatadir.putString("mypreferenceexternaldata", uri.toString());
                            mypreferenceddatadir.apply();

                            // Keeps the read and write grant across restarts, so the saved string
                            // stays usable.
                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        }
                    }
                }
                break;
        }
    }


}
