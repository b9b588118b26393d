/*
 * Hosts the music library screen: a five-page ViewPager of list fragments, a bottom bar that
 * mirrors the playback service, a toolbar search, and an app-rating prompt. onCreate applies the
 * stored theme before inflating views, then connects a MediaBrowserCompat to mediaPlayerService.
 * connectionCallback builds the controller and registers controllerCallback, which keeps the bar's
 * text, cover and play icon current. isConnected and playbackState are shared by the callbacks and
 * the click handlers: while not connected, the buttons send action intents to the service instead
 * of using transport controls. onResume and the public refresh methods reach live page fragments
 * through the adapter's instantiateItem, and search sends its text to the page held in currentTab.
 */
package com.gartanex.newplayer;

import android.Manifest;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;

import app.player.control.DismissListener;
import app.player.control.OpenFolderListener;
import app.fragments.AlbumsFragment;
import app.fragments.ArtistsFragment;
import app.fragments.MainFragment;
import app.fragments.PlaylistsFragment;
import app.fragments.SongsFragment;
import app.media.ChocoBarMessages;
import app.media.MediaLibrary;
import app.model.Song;
import app.rate.RateCancelListener;
import app.rate.RateDeclineListener;
import app.rate.RateDismissListener;
import app.rate.RateLaterListener;
import app.rate.RateManager;
import app.rate.RateOpenMarketListener;
import app.rate.StringResources;

import com.google.android.gms.ads.AdView;
import com.gartanex.newplayer.pages.PermissionfirstActivity;
import com.gartanex.newplayer.pages.SettingsPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * FragmentPagerAdapter creates each page once through getItem and keeps it in the
     * FragmentManager. Later instantiateItem calls return that same instance, which is how the
     * refresh and search code reach the live fragments.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // The page order is the one the casts in onResume, refreshTabsAfterDelete and search
        // rely on: 0 songs, 1 artists, 2 albums, 3 playlists, 4 folders.
        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 3, including 4, falls to the default branch and yields the
            // folders page.
            switch (position) {
                case 0:
                    return new MainFragment();
                case 1:
                    return new ArtistsFragment();
                case 2:
                    return new AlbumsFragment();
                case 3:
                    return new PlaylistsFragment();
                default:
                    return new SongsFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem. With the offscreen limit of 4 set in
            // onCreate, all five pages stay created at once.
            return 5;
        }
    }

    public ViewPager viewPager;
    public RelativeLayout bottomBar;
    public TextView titleText, artistText;
    public ImageButton playPauseButton, nextButton, settingsButton;
    /**
     * Raw theme number read in onCreate. It is static, so it survives into the next instance, and
     * onResume compares it with the stored value to detect a theme change.
     */
    public static int themeChoice;
    public ImageView coverImage;

    /**
     * Created in onCreate and connected there. It is disconnected in onDestroy.
     */
    public MediaBrowserCompat mediaBrowser;
    /**
     * Null until connectionCallback.onConnected runs, so any early use throws and must be caught.
     */
    public MediaControllerCompat mediaController;

    /**
     * 1 means playing and 0 means paused. It is set by both callbacks and by the play button,
     * chooses the next play/pause action, and is passed to MainPlayer as current_state.
     */
    public int playbackState;
    /**
     * SystemClock.elapsedRealtime of the last accepted next-button click, used for the one-second
     * debounce.
     */
    public long lastNextClickTime=0;
    /**
     * Becomes true when the session already has metadata at connect time, or when STATE_PLAYING
     * arrives. It decides whether the buttons use transport controls or startService action
     * intents.
     */
    public boolean isConnected=false;

    /**
     * Runs once the browser binds to the service. It builds the controller from the session token,
     * registers controllerCallback so later changes reach the bar, and copies the session's
     * current state into the bar.
     */
    public MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {

                    try {

                        // Get a MediaController for the MediaSession.
                        mediaController =
                                new MediaControllerCompat(MainActivity.this, mediaBrowser.getSessionToken());
                        mediaController.registerCallback(controllerCallback);

                        // Only when the session already has metadata are the bar filled and
                        // isConnected set. Otherwise the bar keeps the first-song preview from
                        // onCreate.
                        if(mediaController.getMetadata()!=null){
                            isConnected=true;

                        titleText.setText(mediaController.getMetadata().getDescription().getTitle());
                        artistText.setText(mediaController.getMetadata().getDescription().getSubtitle());

                        // States other than playing or paused leave both the icon and
                        // playbackState unchanged.
                        if(mediaController.getPlaybackState().getState()==PlaybackStateCompat.STATE_PLAYING){
                            playPauseButton.setImageResource(R.drawable.iconwhitepause);
                            playbackState=1;

                        } else if(mediaController.getPlaybackState().getState()==PlaybackStateCompat.STATE_PAUSED){
                            playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                            playbackState=0;
                        }





                            // bitmap_custom is a custom metadata key. If reading it throws, the
                            // launcher icon is set as the background instead.
                            try {
                                coverImage.setImageBitmap(mediaController.getMetadata().getBitmap("bitmap_custom"));
                            } catch (Exception e) {
                                coverImage.setBackgroundResource(R.mipmap.ic_launcher_round);
                            }

                        }


                        // Storing the controller on the activity lets
                        // MediaControllerCompat.getMediaController(MainActivity.this) in the click
                        // handlers find it. A RemoteException earlier in this block skips this
                        // step.
                        MediaControllerCompat.setMediaController(MainActivity.this,mediaController);



                    } catch (RemoteException e) {

                    }
                }
            };


    /**
     * Reacts only to STATE_PLAYING and STATE_PAUSED; every other state, and a null state, is
     * ignored.
     */
    public MediaControllerCompat.Callback controllerCallback =
           new MediaControllerCompat.Callback() {

                       @Override
                       public void onPlaybackStateChanged(PlaybackStateCompat state) {

                            if(state == null){
                                                        return;
                                                    }

                           // Inside the STATE_PLAYING case this is always true, so the block that
                           // refreshes metadata always runs there.
                           boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;

                           switch (state.getState()) {
                               case PlaybackStateCompat.STATE_PLAYING:
                                                           // manage playstate
                                                           playPauseButton.setImageResource(R.drawable.iconwhitepause);
                                                           isConnected=true;
                                                           playbackState=1;

                                   if (playing) {

                                                                try {

                                                                        // A missing title or subtitle makes toString throw.
                                                                        // The empty catch then leaves the bar as it was, and
                                                                        // the icon switch below still runs.
                                                                        if (getMediaController().getMetadata() == null) {

                                                                           titleText.setText("-");
                                                                           artistText.setText("-");

                                                                        } else {

                                                                           titleText.setText(getMediaController().getMetadata().getDescription().getTitle().toString());
                                                                           artistText.setText(getMediaController().getMetadata().getDescription().getSubtitle().toString());
                                                                          titleText.setSelected(true);




                                                                            coverImage.setImageBitmap(mediaController.getMetadata().getBitmap("bitmap_custom"));



                                                                        }

                                                                    } catch (Exception e) { }

                                                              // playbackState was set to 1 just above, so this
                                                              // switch always takes case 1 and shows the pause
                                                              // icon.
                                                              switch (playbackState) {
                                                                      case 1: {
                                                                              playPauseButton.setImageResource(R.drawable.iconwhitepause);
                                                                              playbackState=1;
                                                                          }
                                                                          break;
                                                                      case 0: {
                                                                              playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                                                                              playbackState=0;
                                                                          }
                                                                          break;

                                                                          }
                                                     }



                                break;
                             // Pausing changes only the icon and playbackState. Title, cover and
                             // isConnected stay as they were.
                             case PlaybackStateCompat.STATE_PAUSED:
                                                           // manage playstate

                                                           playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                                                           playbackState=0;
                                                           break;

                       }}};
    /**
     * Page to open at start, from the stored first-screen name. It is -2 when the name is missing
     * or unknown.
     */
    public static int firstScreenIndex;

    /**
     * Page that search filters, 0 to 3. The page listener maps page 4 and any other value to 0.
     */
    public static int currentTab = 0;


    /**
     * The "mypreference" file. It holds the theme, first-screen, sort, touch, update-after-delete
     * and external-data keys used here.
     */
    public SharedPreferences preferences;
    /**
     * Document Uri kept from a request-code-4 result. Its read/write grant is persisted.
     */
    public Uri externalDataUri;
    /**
     * Null until onCreateOptionsMenu runs, which is why the page listener and onPause check it
     * first.
     */
    public SearchView searchView;



    /**
     * Asks for storage access. OK and Cancel are handled by OpenFolderListener and
     * DismissListener, each given this activity.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can end only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(R.string.permissions);
        builder.setMessage(R.string.allowsdcard);
        builder.setPositiveButton(R.string.ok, new OpenFolderListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissListener(this));

        builder.create().show();
    }

    /**
     * Created in onCreate and used only for the delete result of request code 1873.
     */
    public ChocoBarMessages deleteNotifier;



    /**
     * Order matters. The theme must be set before setContentView, or the inflated views would not
     * take its attributes. Views are looked up before the pager, listeners and preview use them.
     * connect() returns at once, and the bar is updated later through connectionCallback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        preferences = getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        String themeText = "mypreferencethemachoice";

        // Stored values 1 to 8 choose MyTheme1 to MyTheme8. Any other value, including 0, gets
        // MyTheme1, but themeChoice keeps the raw number: a stored 9 gives MyTheme1 with
        // themeChoice 9, while a stored 0 gives themeChoice 0, which turns off the theme check in
        // onResume.
        if(preferences.contains(themeText)) {

           int themeInt= preferences.getInt(themeText,0);

            switch(themeInt){
                case 1:
                    setTheme(R.style.MyTheme1);
                    break;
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

            themeChoice = preferences.getInt(themeText, 0);
        } else {

            // eğer preference yoksa default olarak MyTheme1 yapacak.
            SharedPreferences.Editor editor = preferences.edit();
            // Storing 1 on first launch means later launches, and the comparison in onResume, find
            // a value.
            editor.putInt(themeText, 1);
            themeChoice = 1;
            setTheme(R.style.MyTheme1);
            editor.apply();

        }

        // Layout-fullscreen flags let content draw under the status bar, which is then made
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        deleteNotifier = new ChocoBarMessages();

        settingsButton = findViewById(R.id.toolbarsettings);
        artistText = findViewById(R.id.bottomsarkici);
        bottomBar = findViewById(R.id.relative);
        titleText = findViewById(R.id.bottomsarkiad);
        playPauseButton = findViewById(R.id.bottomplaypausebutton);
        nextButton = findViewById(R.id.bottomnextbuton);
        coverImage = findViewById(R.id.bottomimage);
        viewPager = findViewById(R.id.viewPager);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // A limit of 4 keeps every other page alive beside the current one, so all five fragments
        // exist at once and instantiateItem can return each of them.
        viewPager.setOffscreenPageLimit(4);

        // for banner
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner for the AdView in the layout; loading proceeds asynchronously.
        mAdView.loadAd(adRequest);

        titleText.setSelected(true);

        // uygulamada ilk başta hangi fragment açılacak onu sharedpreferenceden okuyup duruma göre index belirliyoruz.
        SharedPreferences pref = getSharedPreferences("mypreference",MODE_PRIVATE);
        // Maps the stored name to a page: SONGS 0, ARTISTS 1, ALBUMS 2, PLAYLISTS 3, FOLDERS 4.
        // For example, ALBUMS gives 2.
        if(pref.contains("myfirstscreenpreference")){
            if(pref.getString("myfirstscreenpreference",null).equals("SONGS")){
                firstScreenIndex=0;
            }
            else if(pref.getString("myfirstscreenpreference",null).equals("ARTISTS")){
                firstScreenIndex=1;
            }else if(pref.getString("myfirstscreenpreference",null).equals("ALBUMS")){
                firstScreenIndex=2;
            }else if(pref.getString("myfirstscreenpreference",null).equals("PLAYLISTS")){
                firstScreenIndex=3;
            }
            else if(pref.getString("myfirstscreenpreference",null).equals("FOLDERS")){
                firstScreenIndex=4;
            }
            else {
                firstScreenIndex=-2;
            }
        }else {
            // eğer daha önce preference'e hiç birşey konulmamış ise çalışacak.
            firstScreenIndex=-2;
        }


        Toolbar myToolbar = findViewById(R.id.toolbar2);
        // Makes this toolbar the action bar, so onCreateOptionsMenu inflates the search item into
        // it.
        setSupportActionBar(myToolbar);





        // Binds to mediaPlayerService as a media browser and passes this activity's intent extras
        // as root hints. The session token becomes available only in connectionCallback.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, mediaPlayerService.class),
                connectionCallback,
                getIntent().getExtras());
        mediaBrowser.connect();



        // This runs before the page listener is added, so currentTab is set for the opening page
        // once the listener exists. A firstScreenIndex of -2 is clamped by ViewPager to page 0.
        viewPager.setCurrentItem(firstScreenIndex);

       // Collapses a search left open on the previous page, then records the new page in
       // currentTab. Page 4 maps to 0, so a search on the folders page filters the songs page.
       ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // her page'de search tıklanmış olabiliyor ve search sekmesi açık kalıyor. Dolayısıyla yeni sekmede search açmamak için burada kontrol yapıyoruz.
                if(searchView!=null ) {
                    if (!searchView.isIconified()) {
                        // collapse etmiş oluruz search sekmesini.
                        searchView.clearFocus();
                        // setQuery with submit false clears the text without firing
                        // onQueryTextSubmit. The text change still reaches onQueryTextChange while
                        // currentTab still names the page being left, so that page is filtered
                        // with an empty query.
                        searchView.setQuery("",false);
                    }
                }

                if(position==0){

                    currentTab=0;
                }else if(position==1){

                    currentTab=1;
                }else if(position==2){

                    currentTab=2;
                }else if(position==3){

                    currentTab=3;
                }else{
                    currentTab=0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

           }
       };
       viewPager.addOnPageChangeListener(pageChangeListener);
       // ViewPager does not call a newly added listener for the page already shown, so this call
       // syncs currentTab with the starting page.
       pageChangeListener.onPageSelected(viewPager.getCurrentItem());



        // eğer hiç sıralama yapılmamış ise title göre sıralama yapılacak.
        if(!preferences.contains("mysortpreference")) {

            // Each default is written only when its key is absent, so choices already stored
            // survive later launches.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("mysortpreference","title");
            editor.apply();

        }

            if (!preferences.contains("mysortazzacontrol")) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mysortazzacontrol", "ASC");
                editor.apply();

            }



        if (!preferences.contains("mypreferncetouchornot")) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("mypreferncetouchornot", false);
            editor.apply();

        }



        // When connected with metadata, it asks the service for getpos and opens MainPlayer with
        // the current track and playbackState, frombottom "yes". When not connected, it uses the
        // first song of the sorted library with frombottom "yes2" and no current_state extra.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isConnected){
                    // eğer music service'e bağlıysa burası çalışacak.

                    try {

                        // With no metadata nothing happens. A missing title, subtitle or media Uri
                        // makes toString throw, and the catch shows the error toast instead of
                        // opening the player.
                        if (mediaController.getMetadata() != null) {

                            // gerekli bilgi, veri alınıyor.
                            String name = mediaController.getMetadata().getDescription().getTitle().toString();
                            String id = mediaController.getMetadata().getDescription().getMediaId();
                            String artist = mediaController.getMetadata().getDescription().getSubtitle().toString();
                            // duration_custom is a custom long key. It reads as 0 if the session
                            // never set it.
                            long duration = mediaController.getMetadata().getLong("duration_custom");
                            String path = mediaController.getMetadata().getDescription().getMediaUri().toString();

                            // servis'de kaçıncı saniyede olduğumuzu almaya yarıyor.
                            Intent pIntent = new Intent(MainActivity.this, mediaPlayerService.class);
                            // Sends the getpos action to the service and opens the player without
                            // waiting for any reply.
                            pIntent.setAction("com.gartanex.newplayer.action.getpos");
                            startService(pIntent);

                            // yeni intent ve işlemler
                            Intent intent = new Intent(MainActivity.this, MainPlayer.class);
                            intent.putExtra("frombottom", "yes");
                            intent.putExtra("bottom_cover", path);
                            intent.putExtra("bottom_songname", name);
                            intent.putExtra("bottom_duration", duration);
                            intent.putExtra("bottom_artist", artist);
                            intent.putExtra("bottom_id", id);
                            intent.putExtra("current_state", playbackState);

                            MainActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // hata mesajı
                        Toast.makeText(MainActivity.this,R.string.error,Toast.LENGTH_SHORT).show();
                    }


                }else{
                    // eğer daha önce hiç işlem yok ise ilk şarkıyı al oynat.
                    ArrayList<Song> songs = (ArrayList<Song>) MediaLibrary.getSongsSorted(MainActivity.this);
                    // With an empty library the click does nothing.
                    if(songs.size()!=0) {

                        String songnamebottom = songs.get(0).title;
                        String songidbottom = songs.get(0).id;
                        String songartistbottom = songs.get(0).artist;

                        // Stays 0 if the file can't be opened or has no duration tag. A null
                        // duration string makes parseLong throw, and the empty catch absorbs it.
                        long duration = 0;
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            // metadata retriever içine yerleştiriliyor.
                            mmr.setDataSource(MainActivity.this, Uri.parse(songs.get(0).path));
                            // duration
                           duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {

                        }
                        try {
                            // Runs in its own try so the retriever is released even after a failed
                            // read.
                            mmr.release();
                        } catch (Exception ignored) {
                        }

                        String songpathforalbum = songs.get(0).path;

                        Intent intent = new Intent(MainActivity.this, mediaPlayerService.class);
                        intent.setAction("com.gartanex.newplayer.action.getpos");
                        startService(intent);

                        Intent intent1 = new Intent(MainActivity.this, MainPlayer.class);
                        intent1.putExtra("frombottom", "yes2");

                        intent1.putExtra("bottom_cover", songpathforalbum);
                        intent1.putExtra("bottom_songname", songnamebottom);
                        intent1.putExtra("bottom_duration", duration);
                        intent1.putExtra("bottom_artist", songartistbottom);
                        intent1.putExtra("bottom_id", songidbottom);


                        MainActivity.this.startActivity(intent1);
                    }
                }


            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this,SettingsPage.class);
                MainActivity.this.startActivity(intent);

            }
        });

        // When connected, state 0 sends play and shows the pause icon at once. Otherwise it pauses
        // only if the session reports STATE_PLAYING, but playbackState becomes 0 either way. When
        // not connected, it sends the pause action to the service.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isConnected){


                    if(playbackState==0){
                        playPauseButton.setImageResource(R.drawable.iconwhitepause);
                        // Returns the controller stored by setMediaController in onConnected.
                        MediaControllerCompat.getMediaController(MainActivity.this).getTransportControls().play();
                        playbackState=1;

                    }
                    else{

                        if(MediaControllerCompat.getMediaController(MainActivity.this).getPlaybackState().getState()==PlaybackStateCompat.STATE_PLAYING){

                            playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                            MediaControllerCompat.getMediaController(MainActivity.this).getTransportControls().pause();

                        }


                        playbackState=0;
                    }
                }else{

                    Intent intent = new Intent(MainActivity.this,mediaPlayerService.class);
                    intent.setAction("com.gartanex.newplayer.action.pause");
                    startService(intent);

                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                      // Ignores clicks less than 1000 ms after the last accepted one. For example,
                      // last accepted at 5000 ms: a click at 5600 gives 600, which is ignored,
                      // while a click at 6100 gives 1100, which is accepted and becomes the new
                      // mark.
                      if (SystemClock.elapsedRealtime() - lastNextClickTime < 1000){
                                            return;
                                        }

                                        lastNextClickTime = SystemClock.elapsedRealtime();

                // Connected uses the session's skipToNext. Otherwise the service gets the next
                // action by intent.
                if(isConnected){

                // next bilgisi geliyor buraya
                    MediaControllerCompat.getMediaController(MainActivity.this).getTransportControls().skipToNext();
                }else{

                    Intent intent = new Intent(MainActivity.this,mediaPlayerService.class);
                    intent.setAction("com.gartanex.newplayer.action.next");
                    startService(intent);
                }

            }
        });

        // listedeki ilk şarkıyı bottombar'a getirir.
        ArrayList<Song> songs = (ArrayList<Song>) MediaLibrary.getSongsSorted(MainActivity.this);
        // Fills the bar from the library before any session data arrives. connectionCallback or
        // controllerCallback overwrite it when the session has metadata.
        if(songs.size()!=0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // If setDataSource fails, getEmbeddedPicture on the unset retriever is still called
            // below.
            try {
                // metadata retriever içine yerleştiriliyor.
                mmr.setDataSource(MainActivity.this, Uri.parse(songs.get(0).path));
            } catch (Exception e) {

            }

            // kapak resmi 50dp boyutunda coverImage'e yükleniyor.
            // Null when the file carries no embedded picture.
            byte[] embeddedPicture = mmr.getEmbeddedPicture();
            try {
                // Release runs after the picture bytes are copied out, so the bytes remain usable
                // by Glide.
                mmr.release();
            } catch (Exception ignored) {
            }
            // thumbnail(0.2F) first shows a fifth-size decode while the full image loads. The
            // placeholder shows until a result is ready.
            Glide.with(this).load(embeddedPicture).thumbnail(0.2F)
                    .override(MediaLibrary.dpToPx(50.0F, this), MediaLibrary.dpToPx(50.0F, this))
                    .centerCrop().placeholder(R.mipmap.ic_launcher_round)
                    .into(coverImage);
            titleText.setText(songs.get(0).title);
            artistText.setText(songs.get(0).artist);
        }


        // The launch is counted before the checks below read RateManager.launchCount.
        RateManager.countLaunch(MainActivity.this);
            boolean showDialog = false;

            // showDialog turns true only while RateManager.optOut is false. If RateManager.launchCount
            // has reached settings.launchesCriterion, it shows at once. Otherwise both stored dates
            // must lie at least settings.daysCriterion days in the past.
            if (!RateManager.optOut)
            {
                if (RateManager.launchCount < RateManager.settings.launchesCriterion)
                {
                    Date today = new Date();

                    // For example, a daysCriterion of 3 gives TimeUnit.DAYS.toMillis(3) =
                    // 259,200,000 ms. Both the install date and the ask-later date must be at
                    // least that far back.
                    long interval = TimeUnit.DAYS.toMillis(RateManager.settings.daysCriterion);

                    long firstDateDiffMs = today.getTime() - RateManager.installDate.getTime();
                    boolean firstDateReached = firstDateDiffMs >= interval;

                    if (firstDateReached && today.getTime() - RateManager.askLaterDate.getTime() >= interval)
                    {
                        showDialog = true;
                    }
                }
                else
                {
                    showDialog = true;
                }
            }

            if (showDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // Nothing is shown while dialogRef still reaches an existing dialog. Since the
                // reference is weak, once the dialog object is collected the check passes again.
                if (RateManager.dialogRef == null || RateManager.dialogRef.get() == null)
                {
                    // A settings id of 0 means none was set, and the StringResources default is
                    // used. The same rule applies to each of these five ids.
                    int title = RateManager.settings.titleId == 0 ? StringResources.rta_dialog_title : RateManager.settings.titleId;
                    int message = RateManager.settings.messageId == 0 ? StringResources.rta_dialog_message : RateManager.settings.messageId;
                    int rateBtn = RateManager.settings.rateId == 0 ? StringResources.rta_dialog_ok : RateManager.settings.rateId;
                    int noBtn = RateManager.settings.noId == 0 ? StringResources.rta_dialog_no : RateManager.settings.noId;
                    int laterBtn = RateManager.settings.laterId == 0 ? StringResources.rta_dialog_cancel : RateManager.settings.laterId;

                    builder.setTitle(title);
                    builder.setMessage(message);

                    // When cancelable, back or an outside touch goes to RateCancelListener rather
                    // than any button listener.
                    builder.setCancelable(RateManager.settings.cancelable);
                    builder.setPositiveButton(rateBtn, new RateOpenMarketListener(this));
                    builder.setNeutralButton(laterBtn, new RateLaterListener(this));
                    builder.setNegativeButton(noBtn, new RateDeclineListener(this));
                    builder.setOnCancelListener(new RateCancelListener(this));
                    builder.setOnDismissListener(new RateDismissListener());

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // Store dialog in WeakReference
                    RateManager.dialogRef = new WeakReference<>(dialog);
                }
            }





    }

    /**
     * Disconnects the browser and unregisters controllerCallback so callbacks stop touching this
     * instance's views. This also runs when onResume finishes the activity for a theme change or a
     * missing permission, so the service intents below are sent then too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if ( mediaBrowser!=null) {

            mediaBrowser.disconnect();

            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ArrayList<String> missingPerms = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                // Collects each storage permission not yet granted. If any is missing, the service
                // receives stopactionn.
                if (ContextCompat.checkSelfPermission(this, permission)
                        !=
                        PackageManager.PERMISSION_GRANTED) {
                    missingPerms.add(permission);
                }
            }

            if(!missingPerms.isEmpty()) {

                Intent intent = new Intent(MainActivity.this, mediaPlayerService.class);
                intent.setAction("com.gartanex.newplayer.action.stopactionn");
                startService(intent);
            }
        }

        // Sent on every destroy, whatever the permission state.
        Intent intent1 = new Intent(MainActivity.this, mediaPlayerService.class);
        intent1.setAction("com.gartanex.newplayer.action.controlactionforsleeptimer");
        startService(intent1);
    }

    /**
     * Collapses an open search before pausing. Clearing the text also filters the current page
     * with an empty query.
     */
    @Override
    public void onPause() {

        if(searchView!=null ) {
            if (!searchView.isIconified()) {
                // collapse etmiş oluruz search sekmesini.
                searchView.clearFocus();
                searchView.setQuery("",false);
            }
        }

        super.onPause();

    }

    /**
     * First sends the user to PermissionfirstActivity if storage access is missing, then refreshes
     * the cover, checks for a theme change, and reloads pages flagged after a delete.
     */
    @Override
    public void onResume(){



            super.onResume();

            // finish() does not return from this method, so the steps below still run after the
            // redirect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                ArrayList<String> missingPerms = new ArrayList<>();
                for (String permission : PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            !=
                            PackageManager.PERMISSION_GRANTED) {
                        missingPerms.add(permission);
                    }
                }

                if(!missingPerms.isEmpty()) {

                    Intent i = new Intent(MainActivity.this, PermissionfirstActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.finish();
                }
            }




        // Before onConnected, mediaController is null. The resulting exception is caught, and the
        // launcher icon is set as the background.
        try {
            coverImage.setImageBitmap(mediaController.getMetadata().getBitmap("bitmap_custom"));
        } catch (Exception e) {
            coverImage.setBackgroundResource(R.mipmap.ic_launcher_round);
        }

        // eğer theme değişmiş ise bu kısım çalışıyor.
        if(themeChoice!=0) {
            if (themeChoice != preferences.getInt("mypreferencethemachoice", 0)) {
                finish();
                startActivity(getIntent());
            }
        }
        // bir ses dosyası silindikten sonra sekmeler güncelleniyor.
        if(preferences.contains("mypreferenceupdateafterdeleting")){
            try {

                int updateInt = preferences.getInt("mypreferenceupdateafterdeleting", 5);

                switch (updateInt) {
                    case 1: {

                            // instantiateItem returns the page's existing fragment from the
                            // FragmentManager, or creates it through getItem. The cast relies on
                            // the page order in SectionsPagerAdapter.
                            MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                            if (md != null) {

                                md.adapter.loadSongs();
                            }
                            AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                            if (ff != null) {
                                ff.adapter.reload();
                            }

                            SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                            if (ddd != null) {
                                ddd.loadFolders();
                            }




                    }
                    break;
                    case 2: {

                        MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                        if (md != null) {

                            md.adapter.loadSongs();
                        }

                        ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                        if (ar != null) {
                            ar.adapter.reload();
                        }

                        SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                        if (ddd != null) {
                            ddd.loadFolders();
                        }

                    }
                    break;
                    case 3: {


                        MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                        if (md != null) {

                            md.adapter.loadSongs();
                        }

                        ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                        if (ar != null) {
                            ar.adapter.reload();
                        }

                        AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                        if (ff != null) {
                            ff.adapter.reload();
                        }

                        SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                        if (ddd != null) {
                            ddd.loadFolders();
                        }

                    }
                    break;
                    case 4: {

                        MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                        if (md != null) {

                            md.adapter.loadSongs();
                        }
                        ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                        if (ar != null) {
                            ar.adapter.reload();
                        }
                        AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                        if (ff != null) {
                            ff.adapter.reload();
                        }
                        SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                        if (ddd != null) {
                            ddd.loadFolders();
                        }

                    }
                    break;
                    case 5: {

                        MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                        if (md != null) {

                            md.adapter.loadSongs();
                        }
                        ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                        if (ar != null) {
                            ar.adapter.reload();
                        }

                        AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                        if (ff != null) {
                            ff.adapter.reload();
                        }

                    }
                    break;
                }



            }catch (Exception e){

            }

            // Resetting to 0 keeps the key present, so later resumes still enter this block. 0
            // matches no case and only rewrites 0, so each flag value triggers one reload. An
            // exception above skips the remaining reloads, but the reset still runs.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("mypreferenceupdateafterdeleting",0);
            editor.apply();

        }


    }

    /**
     * tab 1 refreshes indexes 0, 2, 4; tab 2 refreshes 0, 1, 4; tab 3 refreshes 1, 4, 2. Other
     * values do nothing. Index 4 calls its loadFolders(), the others their adapter's loadSongs() or
     * reload(). An exception skips the rest of that case.
     */
    public void refreshTabsAfterDelete(int tab){

        // Cases 1 and 2 reload the same pages as the matching cases in onResume. Case 3 here
        // leaves out page 0, which onResume's case 3 includes.
        switch (tab){
            case 1:{

                try {
                    MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                    if (md != null) {

                        md.adapter.loadSongs();
                    }
                    AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                    if (ff != null) {
                        ff.adapter.reload();
                    }

                    SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                    if (ddd != null) {
                        ddd.loadFolders();
                    }


                }catch (Exception e){

                }
            }
            break;
            case 2:{

                try {
                    MainFragment md = (MainFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                    if (md != null) {

                        md.adapter.loadSongs();
                    }

                    ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                    if (ar != null) {
                        ar.adapter.reload();
                    }

                    SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                    if (ddd != null) {
                        ddd.loadFolders();
                    }

                }catch (Exception e){

                }
            }
            break;
            case 3:{

                try {
                    ArtistsFragment ar = (ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                    if (ar != null) {
                        ar.adapter.reload();
                    }
                    SongsFragment ddd = (SongsFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                    if (ddd != null) {
                        ddd.loadFolders();
                    }
                    AlbumsFragment ff = (AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                    if (ff != null) {
                        ff.adapter.reload();
                    }

                }catch (Exception e){

                }

            }
            break;
        }




    }

   /**
    * Reloads only page 3. Neither onResume nor refreshTabsAfterDelete touch that page.
    */
   public void refreshPlaylists(){

       PlaylistsFragment load2 =(PlaylistsFragment) viewPager.getAdapter().instantiateItem(viewPager,3);
       if (load2!=null) {
           load2.adapter.loadPlaylists();
       }


   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 4 keeps a document Uri, 1279 stores a folder tree Uri, and 1873 handles a
        // delete confirmation. Any other code is ignored.
        switch (requestCode) {
            case 4:

                if (resultCode == RESULT_OK)
                {
                    externalDataUri = resultData.getData();
                    // The persisted grant keeps read and write access to the Uri after restarts.
                    // The call throws SecurityException if the returned Uri offers no persistable
                    // grant.
                    MainActivity.this.getContentResolver().takePersistableUriPermission(externalDataUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }



                break;
            case 1279:


                if (resultCode == RESULT_OK)
                {
                    // Uri to folder
                    Uri treeUri = resultData != null ? resultData.getData() : null;

                    if (treeUri != null)
                    {
                        SharedPreferences pref = getSharedPreferences("mypreference", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();
                        // The tree Uri is saved as a string under mypreferenceexternaldata so it
                        // can be parsed again later.
                        editor.putString("mypreferenceexternaldata",treeUri.toString());
                        editor.apply();

                        MainActivity.this.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                        // Leaves the switch, the same way the outer break does when the Uri is
                        // null or the result is not OK.
                        break;
                    }
                }

                break;


            case 1873:
                if (resultCode == RESULT_OK) {

                        int docsDeleted = getContentResolver().delete(null, null, null);

                        DocumentFile df = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? DocumentFile.fromSingleUri(MainActivity.this, MediaStore.getDocumentUri(MainActivity.this, null))
                                : null;
                        df.delete();


                        // Exactly 0 deleted shows the failure message and exactly 1 shows success.
                        // Any other count shows nothing.
                        if(docsDeleted==0){
                            // hata mesajı verdir.
                            deleteNotifier.showDeleteDialogFailed(MainActivity.this);
                        }
                        else if(docsDeleted==1){
                            deleteNotifier.showDeleteDialogSuccess(MainActivity.this);
                        }

                }
                break;
        }
    }

    /**
     * Inflates the toolbar menu and wires its search item. Submit and every text change both send
     * the text to the page in currentTab.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menufortoolbar,menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menuSearch);
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // searchView is set here, so the null checks elsewhere pass only after the menu exists.
        searchView  = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search ...");
        // Ties the SearchView to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Starts collapsed to an icon. onPause and the page listener clear it only while it is
        // expanded.
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {





                // daha sonrasında aşağıdaki adapter'ler işleniyor.
                if(currentTab==0){

                    // Each cast relies on currentTab matching the page order. currentTab never
                    // holds 4, so the folders page is never filtered.
                    MainFragment load =(MainFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load!=null) {
                        load.adapter.filter(newText);
                    }
                }else if(currentTab==1){
                    ArtistsFragment load1 =(ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load1!=null) {
                        load1.adapter.filter(newText);
                    }
                }else if(currentTab==2){

                    AlbumsFragment load2 =(AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load2!=null) {
                        load2.adapter.filter(newText);
                    }
                }else if(currentTab==3){
                    PlaylistsFragment load2 =(PlaylistsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load2!=null) {
                        load2.adapter.filter(newText);
                    }
                }



                // Returning true marks the submit as handled, so SearchView does not fire its own
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // daha sonrasında aşağıdaki adapter'ler işleniyor.
                if(currentTab==0){

                    MainFragment load =(MainFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load!=null) {
                        load.adapter.filter(newText);
                    }
                }else if(currentTab==1){
                    ArtistsFragment load1 =(ArtistsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load1!=null) {
                        load1.adapter.filter(newText);
                    }
                }else if(currentTab==2){

                    AlbumsFragment load2 =(AlbumsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load2!=null) {
                        load2.adapter.filter(newText);
                    }
                }else if(currentTab==3){
                    PlaylistsFragment load2 =(PlaylistsFragment) viewPager.getAdapter().instantiateItem(viewPager,currentTab);
                    if (load2!=null) {
                        load2.adapter.filter(newText);
                    }
                }



                // Returning true marks each change as handled by the filtering above.
                return true;

            }
        });




        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Only calls through to the superclass. The browser stays connected until onDestroy.
     */
    @Override
    public void onStop(){

        super.onStop();
    }


}
