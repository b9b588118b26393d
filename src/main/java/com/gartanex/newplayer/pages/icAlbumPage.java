/*
 * Shows one album whose name and id arrive as intent extras. LoadSongsTask loads the song list off
 * the main thread into the songs field and the list view, while Picasso fetches the cover art from
 * the media store once the header image has its size. songs is assigned only by that task, and the
 * floating button and the menu items send it to mediaPlayerService. Collapsing the header fully
 * reveals a menu item that sends the same request as the floating button. onStop and onDestroy
 * cancel pending art requests, and onStop cancels a running load only when the activity is
 * finishing.
 */
package com.gartanex.newplayer.pages;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AlbumSongsAdapter;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class icAlbumPage extends AppCompatActivity {




    public String albumName;
    /**
     * Kept as a string from the extras; the art lookup parses it as an int, so it must hold a
     * number.
     */
    public String albumId;
    /**
     * Only assigned inside LoadSongsTask.doInBackground; the play actions send whatever it holds
     * when they are tapped.
     */
    public List<Song> songs;
    /**
     * Captured in onCreateOptionsMenu so the header scroll listener can show or hide the
     * action_info item.
     */
    public Menu menu;
    public FastScrollRecyclerView recyclerView;
    public ImageView albumImage;
    /**
     * Sits over the art view and shows the fallback image until a bitmap arrives.
     */
    public ImageView placeholderImage;



    public LoadSongsTask loadTask=null;
    /**
     * Shows the delete success and failure dialogs from onActivityResult.
     */
    public ChocoBarMessages dataHelper;
    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Uses the same theme selection as the settings screen: 2 to 8 pick MyTheme2 to MyTheme8,
        // anything else picks MyTheme1, and a missing key is saved as 1. It must run before
        // setContentView.
        SharedPreferences themePrefs= getSharedPreferences("mypreference", Context.MODE_PRIVATE);

        if(themePrefs.contains("mypreferencethemachoice"))
        {
            int choise = themePrefs.getInt("mypreferencethemachoice", 0);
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
            SharedPreferences.Editor editThemeOpions= themePrefs.edit();
            editThemeOpions.putInt("mypreferencethemachoice",1);
            setTheme(R.style.MyTheme1);
            editThemeOpions.apply();
        }


        setContentView(R.layout.ic_albumpage_fragment);

        progressBar=(ProgressBar)findViewById(R.id.progresmybar);
        // Hidden until the load task's onPreExecute shows it.
        progressBar.setVisibility(View.GONE);


        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);

        // The launching intent must carry extras with "dataAlbumName" and "dataID".
        Bundle mybundle =getIntent().getExtras();
        albumName=mybundle.getString("dataAlbumName");
        albumId=mybundle.getString("dataID");

        recyclerView= (FastScrollRecyclerView) findViewById(R.id.recycler);
        // execute() calls onPreExecute at once on this thread, so progressBar has to be found
        // above before this line. The "" argument is never read by doInBackground.
        loadTask  = new LoadSongsTask();
        loadTask.execute("");
        dataHelper=new ChocoBarMessages();


        placeholderImage =(ImageView) findViewById(R.id.expandedImage);







        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });




        albumImage=(ImageView)findViewById(R.id.viewhere);

        ViewTreeObserver vto = albumImage.getViewTreeObserver();
        // Waiting for the first pre-draw means the image has been laid out, so getWidth and
        // getHeight give real sizes for resize. The listener removes itself first so the load
        // happens only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                albumImage.getViewTreeObserver().removeOnPreDrawListener(this);

                final Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Integer.parseInt(albumId));
                Picasso.get().load(uri)
                        .resize(albumImage.getWidth(), albumImage.getHeight())
                        .centerCrop()
                        .into(picassoTarget);

                return true;
            }
        });



        CollapsingToolbarLayout collapsingToolbarLayout= (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(albumName);

        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){        //used for scroll listening
            public boolean collapsed=false;
            public int scrollRange=-1;

            @Override
            public void onOffsetChanged( AppBarLayout appBarLayout, int verticalOffset) {

                // The total range is read once, on the first callback, and then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 (expanded) down to minus the range: with a range of
                // 300, an offset of -300 gives 0, which means fully collapsed, and the info item
                // is shown.
                if(scrollRange + verticalOffset ==0 )
                {
                    collapsed=true;

                    menu.findItem(R.id.action_info).setVisible(true);

                }
                else if(collapsed)
                {

                    // Only the first event after leaving the collapsed state hides the item; later
                    // events while the header stays open change nothing.
                    collapsed=false;
                    menu.findItem(R.id.action_info).setVisible(false);
                }

            }
        });




        FloatingActionButton fab=(FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent actionIntent= new Intent(icAlbumPage.this, mediaPlayerService.class);
                actionIntent.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
                // The whole songs list travels in the service intent as a Serializable extra, with
                // the same action the collapsed-header menu item sends.
                actionIntent.putExtra("datafromicalbum", (Serializable) songs);
                startService(actionIntent);

            }
        });


        AdView adView=(AdView)findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad loads independently of the song list and the art.
        adView.loadAd(adRequest);




    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and also so the
     * same object can be passed to cancelRequest.
     */
    public Target picassoTarget = new Target(){

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // The placeholder is hidden only when a bitmap arrives, so on failure it stays visible
            // with the fallback image.
            placeholderImage.setVisibility(View.INVISIBLE);
            albumImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            placeholderImage.setBackgroundResource(R.drawable.albumy4);

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            placeholderImage.setBackgroundResource(R.drawable.albumy4);

        }
    };




    @Override
    public boolean onCreateOptionsMenu( Menu menu) {


        // Stored before the item is hidden so the scroll listener can toggle it later.
        this.menu=menu;
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);

        // The header starts expanded, so the item stays hidden until a full collapse.
        menu.findItem(R.id.action_info).setVisible(false);
        return true;
    }

    @Override
    public void onStop() {

        // Leaving the screen cancels the art request, and closing it cancels the song task too.
        // Only a RUNNING task is cancelled, and a cancelled AsyncTask does not call onPostExecute,
        // so a screen that is only hidden keeps loading its songs for when it comes back.
        Picasso.get().cancelRequest(picassoTarget);

        if (loadTask != null) {
            if (isFinishing() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            // The field is cleared even when the task keeps running, so a later onStop no longer
            // reaches that task.
            loadTask = null;

        }

        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request 5 returns a folder tree URI; it is saved under "mypreferenceexternaldata" and
        // access to it is kept.
        if (requestCode == 5 ) {

            if (resultCode == Activity.RESULT_OK) {

                Uri treeUri = null;

                if (resultData != null) {

                    treeUri = resultData.getData();
                }

                if (treeUri != null) {

                    SharedPreferences.Editor editor = getSharedPreferences("mypreference", MODE_PRIVATE).edit();
                    editor.putString("mypreferenceexternaldata", treeUri.toString());
                    editor.apply();
                    // Taking the persistable grant keeps read and write access to the tree after
                    // the app restarts.
                    getContentResolver().takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }



        }
        else if(requestCode==1201)
        {

            if (resultCode== Activity.RESULT_OK)
            {
                Uri treeUri = null;
                int rsult;

                rsult = getContentResolver().delete(treeUri, null, null);

                DocumentFile file = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri uritree = MediaStore.getDocumentUri(this, treeUri);
                    file = DocumentFile.fromSingleUri(this, uritree);
                }
                file.delete();

                if(rsult==0)
                {
                    dataHelper.showDeleteDialogFailed(this);
                }
                else if (rsult==1)
                {
                    dataHelper.showDeleteDialogSuccess(this);
                }
            }
        }



    }



    @Override
    public void onDestroy() {
        // Detaches any art request still tied to picassoTarget before the activity goes away.
        Picasso.get().cancelRequest(picassoTarget);
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {

            // Same shuffle request as the floating button, reachable from the toolbar once the
            // header has collapsed.
            Intent actionIntent= new Intent(this, mediaPlayerService.class);
            actionIntent.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
            actionIntent.putExtra("datafromicalbum", (Serializable) songs);
            startService(actionIntent);

            return true;
        }


        if (id == R.id.addtolist3) {

            Bundle args= new Bundle();

            // The playlist dialog gets song ids looked up again for this album, not the loaded
            // songs list.
            ArrayList<String> songsIds=MediaLibrary.getAlbumSongIds(this,albumId);

            args.putStringArrayList("sendsongsids",songsIds);
            AddToPlaylistDialog playlistFragment=new AddToPlaylistDialog();
            playlistFragment.setArguments(args);
            playlistFragment.show(getSupportFragmentManager(),"tag985");
            return true;

        }


        else if (id == R.id.play3) {


            Intent i = new Intent(this, mediaPlayerService.class);
            // Starts playback of the loaded list from its first track, position 0.
            i.putExtra("pos", 0).putExtra("data",(Serializable)songs);
            i.setAction("com.gartanex.newplayer.action.zaction");
            startService(i);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A raw AsyncTask, so its parameters and result are Object, and onPostExecute casts the result
     * back to a list of songs.
     */
    public class LoadSongsTask extends AsyncTask{

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] params) {
            List<Song> slist = new ArrayList<>();
            // Any exception is swallowed, and an empty list is passed on to AlbumSongsAdapter.
            try {

                // Sets the activity's songs field from the background thread as well as returning
                // the list; if the lookup throws, songs keeps its old value.
                songs=MediaLibrary.getAlbumSongs(icAlbumPage.this,albumId);

                slist=songs;

            }catch(Exception e){}

            return slist;
        }

        @Override
        public void onPostExecute(Object o) {
            List<Song> slist = (List<Song>)o;
            super.onPostExecute(slist);
            // Runs on the main thread after a load that was not cancelled, and builds the adapter
            // from the returned list.
            recyclerView.setLayoutManager(new LinearLayoutManager(icAlbumPage.this));

            AlbumSongsAdapter adapter = new AlbumSongsAdapter(slist,icAlbumPage.this,albumId, getSupportFragmentManager());
            recyclerView.setAdapter(adapter);

            DividerItemDecoration divider =new DividerItemDecoration(icAlbumPage.this,DividerItemDecoration.VERTICAL);
            // The divider drawable is resolved against the current theme, so it follows the theme
            // chosen in onCreate.
            divider.setDrawable(icAlbumPage.this.getResources().getDrawable(R.drawable.list_divider, icAlbumPage.this.getTheme()));
            recyclerView.addItemDecoration(divider);

            // Hidden again only here, so a cancelled task leaves the bar showing.
            progressBar.setVisibility(View.GONE);

        }
    }



}
