/*
 * Displays one artist's songs under a collapsing app bar, using a theme picked from a stored
 * number before the layout is inflated. onCreate reads the artist key and title from intent
 * extras, then starts ArtistLoadTask, which fetches the songs off the main thread into the songs
 * field and, back on the main thread, attaches the list adapter and divider. The floating button
 * and the action_info menu item each query the artist's songs again and start mediaPlayerService
 * with the shuffle action, while play3 sends the loaded songs field from position 0. optionsMenu,
 * captured when the menu is created, lets the app bar listener show action_info only while the bar
 * is collapsed.
 */
package com.gartanex.newplayer.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ArtistSongsAdapter;
import app.dialog.AddToPlaylistDialog;
import app.media.ChocoBarMessages;
import app.media.MediaLibrary;
import app.model.Song;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class icArtistPage extends AppCompatActivity
{

    /**
     * Artist key read from the dataID2 extra; the load task, the floating button and the menu
     * items all query by it.
     */
    public String artistId;
    public FastScrollRecyclerView recyclerView;
    /**
     * Null until doInBackground assigns it, and it stays null if the query threw; play3 sends this
     * field as it is at that moment.
     */
    public List<Song> songs;
    /**
     * Set in onCreate and cleared in onStop; nothing else restarts it.
     */
    public ArtistLoadTask loadTask;
    public ProgressBar progressBar;
    public ChocoBarMessages deleteHelper;
    /**
     * Captured in onCreateOptionsMenu; the app bar offset listener reads it to show or hide
     * action_info.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences alltime;
        int picker2;
        // The theme has to be set before setContentView so the inflated views use it. A stored 2
        // through 8 picks MyTheme2 to MyTheme8, while 1, 0 or any other number falls to the
        // default MyTheme1.
        alltime = getSharedPreferences("mypreference",Context.MODE_PRIVATE);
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
            // On first launch the key is missing, so 1 is saved and MyTheme1 applied, and later
            // launches take the branch above.
            SharedPreferences.Editor tempcode = alltime.edit();
            tempcode.putInt("mypreferencethemachoice",1);
            setTheme(R.style.MyTheme1);
            tempcode.apply();
        }

        setContentView(R.layout.ic_artistpage_fragment);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));



        // The starting intent must carry extras, or getExtras() returns null and this line throws;
        // dataID2 is the artist key and datagelenad2 becomes the collapsing toolbar title below.
        artistId = getIntent().getExtras().getString("dataID2");
        String gelenad = getIntent().getExtras().getString("datagelenad2");

        // Must be looked up before loadTask.execute below, because onPreExecute runs synchronously
        // inside execute and makes this bar visible; onPostExecute hides it again.
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        loadTask = new ArtistLoadTask();
        loadTask.execute("");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);


        deleteHelper = new ChocoBarMessages();

        // Lets the layout draw under the status bar, which is made transparent, so the collapsing
        // header fills the top of the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Queries the library again instead of reading the songs field, so the button does
                // not depend on the load task having finished.
                List<Song> temp2 = MediaLibrary.getArtistSongs(icArtistPage.this,artistId);

                Intent startIntent = new Intent(icArtistPage.this, mediaPlayerService.class);
                startIntent.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
                // The cast requires the returned list to be Serializable at run time; the whole
                // list goes under the datafromicalbum key together with the shuffle action.
                startIntent.putExtra("datafromicalbum", (Serializable) temp2);

                startService(startIntent);

                temp2.clear();

            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(gelenad);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Tracks whether action_info is visible, so the hide call runs once per expansion
            // rather than on every offset change.
            public boolean isShown = false;
            // -1 means not yet measured; the total scroll range is read on the first callback and
            // cached for later ones.
            public int scrollRange = -1;

            // Shows the menu's action item only while the app bar is fully collapsed
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and shows the item,
                // while -120 sums to 180 and hides it if it is shown.
                if (scrollRange + verticalOffset == 0) {
                    isShown = true;
                    optionsMenu.findItem(R.id.action_info).setVisible(true);
                } else if (isShown) {
                    isShown = false;
                    optionsMenu.findItem(R.id.action_info).setVisible(false);
                }
            }
        });

        // Loads a banner into adView2 with a default request once the rest of the screen is set
        // up.
        AdView adView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflation so the offset listener can reach the action_info item later.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        // Hidden at start; only the offset listener turns it on, once the bar reaches full
        // collapse.
        menu.findItem(R.id.action_info).setVisible(false);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load that is still running when the screen closes is cancelled, so onPostExecute does
        // not run for it. A screen that is only hidden keeps it, since only onCreate starts one.
        if (loadTask != null) {
            if (isFinishing() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            // Cleared whether or not it was cancelled, so a later onStop finds null and does
            // nothing.
            loadTask = null;
        }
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


        // Request code 5 with RESULT_OK keeps the URI the user picked; a null intent or a null URI
        // leaves everything unchanged.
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
                            // Saved in the same mypreference file that holds the theme choice,
                            // under mypreferenceexternaldata.
                            SharedPreferences.Editor mypreferenceddatadir = asalbilgi.edit();
                            mypreferenceddatadir.putString("mypreferenceexternaldata", uri.toString());
                            mypreferenceddatadir.apply();

                            // Makes the read and write grant on the picked URI persist across
                            // restarts, so the string saved above stays usable later.
                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        }
                    }
                }
                break;
        }
    }


    /**
     * Raw AsyncTask: the argument passed to execute is ignored, and the result travels as Object
     * and is cast back to List<Song> in onPostExecute.
     */
    public class ArtistLoadTask extends AsyncTask {
        /**
         * Runs off the main thread; any exception yields null and leaves the songs field
         * unassigned.
         */
        @Override
        public Object doInBackground(Object[] objects)
        {
            try
            {
                songs = MediaLibrary.getArtistSongs(icArtistPage.this, artistId);
                return songs;

            } catch (Exception ex)
            {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object object) {
            // This local shadows the songs field. It equals the field on success and is null when
            // doInBackground threw.
            List<Song> songs = (List<Song>) object;
            super.onPostExecute(songs);

            ArtistSongsAdapter adapter = new ArtistSongsAdapter(songs, icArtistPage.this, getSupportFragmentManager(),artistId);
            recyclerView.setAdapter(adapter);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(icArtistPage.this, DividerItemDecoration.VERTICAL);
            // Resolved against the current theme, so the divider follows the theme chosen in
            // onCreate.
            Drawable verticalDivider = getResources().getDrawable(R.drawable.list_divider, getTheme());
            dividerItemDecoration.setDrawable(verticalDivider);
            recyclerView.addItemDecoration(dividerItemDecoration);

            // Ends the loading state started in onPreExecute.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * action_info shuffles a fresh query, like the floating button does. addtolist3 opens a
     * playlist dialog with the artist's song ids, and play3 plays the loaded list from its start.
     * Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_info) {

            List<Song> temp1 = MediaLibrary.getArtistSongs(this,artistId);

            Intent startIntent = new Intent(this, mediaPlayerService.class);
            startIntent.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
            startIntent.putExtra("datafromicalbum", (Serializable) temp1);

            startService(startIntent);


            return true;
        } else if (id == R.id.addtolist3) {

            Bundle bundle = new Bundle();
            // The dialog's arguments carry ids, not Song objects, under sendsongsids.
            ArrayList<String> temp4 = MediaLibrary.getArtistSongIds(icArtistPage.this,artistId);
            bundle.putStringArrayList("sendsongsids", temp4);
            AddToPlaylistDialog playlistDialog = new AddToPlaylistDialog();
            playlistDialog.setArguments(bundle);
            playlistDialog.show(getSupportFragmentManager(), "tag'imis");

            return true;
        } else if (id == R.id.play3) {

            Intent startIntent = new Intent(this, mediaPlayerService.class);
            // Position 0 with the songs field, so playback starts at the first loaded song. Unlike
            // the shuffle paths, this does not query again.
            startIntent.putExtra("pos", 0).putExtra("data", (Serializable) songs);
            startIntent.setAction("com.gartanex.newplayer.action.zaction");
            startService(startIntent);

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

}
