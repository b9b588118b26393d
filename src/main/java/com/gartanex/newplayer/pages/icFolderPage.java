/*
 * Lists the music files in one storage folder, identified by a MediaStore bucket id from the
 * dataID3 extra, after applying the stored theme. onCreate queries MediaStore synchronously on the
 * main thread and turns each row into a Song with title, artist, id and a content URI as its path.
 * It then hands the list to FolderAdapter together with the folder id and the fragment manager.
 * The toolbar serves as the action bar, with a back arrow that finishes the activity, and
 * onActivityResult saves a URI the user picks under request code 5.
 */
package com.gartanex.newplayer.pages;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import app.adapter.FolderAdapter;
import app.media.ChocoBarMessages;
import app.model.Song;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class icFolderPage extends AppCompatActivity {
    public Toolbar toolbar;
    public List<Song> songs;
    public String folderId;
    public ChocoBarMessages deleteHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences alltime;
        int picker2;
        // Same rule as icArtistPage: the theme is set before setContentView, 2 through 8 select
        // MyTheme2 to MyTheme8, any other number selects MyTheme1, and a missing key is stored as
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


        setContentView(R.layout.ic_folderpage_fragment);

        toolbar = findViewById(R.id.toolbar4);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);

        // Draws the layout under a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deleteHelper = new ChocoBarMessages();

        // Both extras are required. setTitle runs after setSupportActionBar, so the folder name
        // shows on the toolbar.
        String folderName = getIntent().getExtras().getString("dataName3");
        folderId = getIntent().getExtras().getString("dataID3");
        setTitle(folderName);

        List<Song> folderSongs = new ArrayList<>();

        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // TITLE is listed twice, so the columns are 0 and 1 TITLE, 2 ALBUM, 3 ARTIST and 4 _ID.
        // The loop reads 1, 3 and 4, and any change to this array shifts those indexes.
        String[] proj = {MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID,
        };
        // Keeps rows flagged as music whose bucket id matches; for a folderId of 123, the query
        // binds 123 to the placeholder.
        String musicSelection = MediaStore.Audio.Media.IS_MUSIC + "!=0" + " AND " + MediaStore.Audio.Media.BUCKET_ID + "=?";
        String[] selectionArgs = {String.valueOf(folderId)};

        // No sort order is given, so rows come back in the provider's default order.
        Cursor cursor = getContentResolver().query(musicUri, proj, musicSelection, selectionArgs, null);
        // A null cursor leaves the list empty, and the adapter below is still set with that empty
        // list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                // song.path holds a content URI built from _ID, not a file path. For example, _ID
                // 42 gives the external audio URI ending in /42.
                Uri contentUri = ContentUris.withAppendedId(musicUri, Long.parseLong(cursor.getString(4)));

                String songdata = contentUri.toString();
                String songname = cursor.getString(1);
                String artistname = cursor.getString(3);
                // id keeps _ID as text, while path holds the same id inside a URI.
                String songId = cursor.getString(4);

                song.title = songname;
                song.artist = artistname;
                song.path = songdata;
                song.id = songId;

                folderSongs.add(song);
            }
            // Closed only after the loop has read every row.
            cursor.close();
        }

        songs = folderSongs;


        FastScrollRecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // The adapter receives folderId as well as the list.
        FolderAdapter adapter = new FolderAdapter(songs, icFolderPage.this, folderId, getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(icFolderPage.this, DividerItemDecoration.VERTICAL);
        // Resolved against the theme set at the top of onCreate.
        Drawable verticalDivider = getResources().getDrawable(R.drawable.list_divider, getTheme());
        dividerItemDecoration.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

    }//OnCreate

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

        // Request code 5 with RESULT_OK stores the returned URI string under
        // mypreferenceexternaldata and takes a persistable read and write grant on it; a missing
        // intent or URI changes nothing.
        switch (requestCode) {
            case 5:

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
                            SharedPreferences.Editor mypreferenceddatadir = asalbilgi.edit();
                            mypreferenceddatadir.putString("mypreferenceexternaldata", uri.toString());
                            mypreferenceddatadir.apply();

                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        }
                    }
                }
                break;
        }
    }
}
