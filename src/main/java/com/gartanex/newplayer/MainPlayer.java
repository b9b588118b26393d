/*
 * Runs the full-screen now-playing screen: it connects a MediaBrowserCompat to mediaPlayerService,
 * drives playback through the session's transport controls, and mirrors the session's state in the
 * buttons, title, cover and seek bar. A one-shot pre-draw listener chooses how it starts. With a
 * song list and index in the intent, it hands them to the service and plays on connect. With
 * "frombottom" extras, it shows the saved title, cover and duration at once and then connects.
 * Progress comes from a polling loop: seekbarRunner sends a "doit" command every 100 ms with
 * playerBridge as the result receiver, onResult stores the reply in progressPosition, and the next
 * tick draws it.
 */
package com.gartanex.newplayer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.CallbackResultReceiver;
import app.media.MediaLibrary;
import app.media.SwipeGestureListener;
import app.dialog.AddToPlaylistDialog;
import app.model.ArtworkEntry;
import app.model.Song;

import com.commit451.nativestackblur.NativeStackBlur;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.pages.PermissionfirstActivity;
import com.gartanex.newplayer.pages.SettingsPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements ResultListener so that replies to the "doit" and other session commands sent with
 * playerBridge arrive in onResult.
 */
public class MainPlayer extends AppCompatActivity implements CallbackResultReceiver.ResultListener {
    public ImageView addToListButton;
    /**
     * While true, seekbarRunner still polls but stops writing to the seek bar and elapsed text. It
     * is set by a user drag or by beginProgressUpdates, and cleared only when onResult receives
     * code -55.
     */
    public boolean isSeeking2;
    /**
     * Latest playback position in milliseconds as reported through onResult. seekbarRunner copies
     * it to the screen one tick after it arrives.
     */
    public int progressPosition;
    public boolean fromMiniPlayer;
    public ImageView shareButton;
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public MediaControllerCompat mediaController;
    public TextView songNameView;
    public TextView artistNameView;
    public ImageButton previousButton, playPauseButton, nextButton;
    public RoundedImageView coverImage;
    public SeekBar seekBar;
    public TextView elapsedTimeView, totalTimeView;
    public double currentPosition = 0;
    public double songDuration = 0;
    public RelativeLayout backgroundLayout;
    /**
     * Created on the thread that builds the activity, so every runner posted here runs on the UI
     * thread and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * 1 means playing and 0 means paused. Set from session callbacks, the play/pause button, the
     * "current_state" extra and onResume, and read by the play/pause click handler to choose
     * between play and pause.
     */
    public int playState;
    /**
     * True when the screen was opened from the mini player. onConnected then resumes progress
     * tracking instead of starting the intent's song.
     */
    public boolean hasIncomingState = false;
    public int songIndex;
    public List<Song> songList;
    public GestureDetectorCompat gestureDetector = null;
    /**
     * Shared by the next and previous buttons, so a tap on either one blocks both for one second.
     */
    public long lastClickTime = 0;
    public SharedPreferences prefs;
    public MediaBrowserCompat mediaBrowser;
    public CallbackResultReceiver playerBridge;

    /**
     * Polling loop that reposts itself every 100 ms until removed. Each tick first asks the
     * session for the position, then draws the value from the previous reply, so the display
     * trails by one tick.
     */
    public Runnable seekbarRunner = new Runnable() {
        @Override
        public void run() {
            // The reply arrives later through playerBridge in onResult, not as a return value,
            // which is why the lines below use the stored progressPosition.
            MediaControllerCompat.getMediaController(MainPlayer.this).sendCommand("doit", null, playerBridge);

            if (!isSeeking2) {
                currentPosition = progressPosition;
                // Formats milliseconds as mm:ss. For 125000 ms, toMinutes gives 2 and toSeconds
                // gives 125; 125 minus 120 leaves 5, so the text is "02:05". From 100 minutes on,
                // the minutes field widens to three digits.
                elapsedTimeView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))));
                seekBar.setProgress((int) currentPosition);
            }

            handler.postDelayed(this, 100);
        }
    };

    /**
     * Keeps the play/pause icon and playState in step with the session. States other than paused
     * and playing, such as buffering or stopped, leave both unchanged.
     */
    public MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state == null)
                return;
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PAUSED:
                    playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                    playState = 0;
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    playPauseButton.setImageResource(R.drawable.iconwhitepause);
                    playState = 1;
                    break;
            }
        }
    };

    /**
     * Runs once the browser reaches mediaPlayerService.
     */
    public MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {

        @Override
        public void onConnected() {
            try {
                mediaController = new MediaControllerCompat(MainPlayer.this, mediaBrowser.getSessionToken());
                mediaController.registerCallback(controllerCallback);
                // Installs the controller on the activity, so every later
                // MediaControllerCompat.getMediaController(this) call in this class returns it.
                // Until then, those calls return null.
                MediaControllerCompat.setMediaController(MainPlayer.this, mediaController);
                // songList and songIndex are read here, so they must be set by the time the
                // connection completes. The bundle carries the song's id under the key "e".
                if (!hasIncomingState) {
                    final Bundle b = new Bundle();
                    b.putString("e", songList.get(songIndex).id);
                    MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().playFromUri(Uri.parse(songList.get(songIndex).path), b);
                } else {
                    // Comes from bottom player
                    try {
                        // "yes2" means the mini player handed over a paused track, so no progress
                        // loop is started for it. "yes" starts the loop from the service's current
                        // position.
                        if (!getIntent().getExtras().getString("frombottom").equals("yes2")) {
                            beginProgressUpdates();
                        }
                    } catch (Exception e) {
                        // Reached when the extras or the "frombottom" value are missing. It still
                        // tries to start the loop and, if even that throws, asks the session to
                        // skip to the next track.
                        try {
                            beginProgressUpdates();
                        } catch (Exception e2) {
                            MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().skipToNext();
                        }
                    }

                }
            } catch (RemoteException ignored) {
            }
        }
    };


    /**
     * Registered for the local "custom2" action from onResume to onStop. Each broadcast is treated
     * as a new track that is playing, so duration, title, cover and the progress loop are all
     * reset from the session metadata.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playState = 1;
            initTimeZero();
            Animation animation = AnimationUtils.loadAnimation(MainPlayer.this,R.anim.fade_in2);
            try {
                // Any missing metadata, title or subtitle throws here. The title and artist then
                // keep their previous text instead of the whole handler failing.
                setTitleAndArtist(mediaController.getMetadata().getDescription().getTitle().toString(), mediaController.getMetadata().getDescription().getSubtitle().toString());
            } catch (Exception ignored) {
            }
            songNameView.setVisibility(View.VISIBLE);
            songNameView.startAnimation(animation);
            try {
                setCoverFromUri(mediaController.getMetadata().getDescription().getMediaUri().toString());
            } catch (NullPointerException e) {
                // Reached when the metadata or its media URI is null, or when setCoverFromUri
                // meets a null URI. The default cover and the green gradient are shown instead.
                coverImage.setBackgroundResource(R.drawable.mplay);
                backgroundLayout.setBackgroundResource(R.drawable.gradient_green);
            }

            // One runner at a time: a running one is replaced, not joined by a second.
            handler.removeCallbacks(seekbarRunner);
            handler.postDelayed(seekbarRunner, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tryingmainplayer);
        // Static flag on the service class. It is set here and in onResume and cleared in onStop,
        // so it is true only while this screen is started.
        mediaPlayerService.playerScreenActive = true;



        Toolbar toolbar = findViewById(R.id.toolbar7);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

       // Lets the layout draw under the status bar, and the next line gives the bar a translucent
       // dark colour over the artwork background.
       getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().setStatusBarColor(Color.parseColor("#73000000" ));


        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        addToListButton = findViewById(R.id.addtolistbuton);
        shareButton = findViewById(R.id.sharebutton);
        songNameView = findViewById(R.id.mainplayersongsname);
        shuffleButton = findViewById(R.id.shufflebuton);
        repeatButton = findViewById(R.id.repeattbuttonnn);
        previousButton = findViewById(R.id.prebuttonn);
        playPauseButton = findViewById(R.id.playpausebuttons);
        nextButton = findViewById(R.id.nextbuttonss);
        coverImage = findViewById(R.id.imageView);
        backgroundLayout = findViewById(R.id.relatio);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setClickable(false);
        artistNameView = findViewById(R.id.mainplayerartistname);
        elapsedTimeView = findViewById(R.id.textView2);
        totalTimeView = findViewById(R.id.textView3);

        // Deferred to just before the first draw, so coverImage has its measured width and height
        // when setCoverFromUri uses them to pick a sample size. The listener removes itself, so
        // the setup below runs once.
        coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                if (getIntent().hasExtra("frombottom")) {
                    if (getIntent().getExtras().getString("frombottom").equals("yes")) {
                        hasIncomingState = true;
                        // Only 1 and 0 change the icon. Any other value leaves the layout's
                        // default play/pause image.
                        playState = getIntent().getExtras().getInt("current_state");

                        if (playState == 1) {
                            playPauseButton.setImageResource(R.drawable.iconwhitepause);
                        } else if (playState == 0) {
                            playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                        }

                        try {
                            // Shows the service's duration and position right away, before the
                            // browser connects and the polling loop takes over.
                            seekBar.setMax(mediaPlayerService.duration);
                            seekBar.setProgress(mediaPlayerService.currentPosition);
                        } catch (Exception e) {

                        }
                        // When "frombottom" holds a value other than "yes" or "yes2", neither
                        // branch runs. The browser is then never connected from this listener.
                        restoreFromBottom(1);
                    } else if (getIntent().getExtras().getString("frombottom").equals("yes2")) {
                        playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                        fromMiniPlayer = true;
                        hasIncomingState = true;
                        restoreFromBottom(2);
                    }
                } else {
                    try {
                        // Failure anywhere in the list path, such as a missing "data" list or a
                        // bad "pos" index, shows an error toast and closes the screen.
                        initFromIntent();
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainPlayer.this, R.string.error, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

                return true;
            }
        });
        prefs = getSharedPreferences("mypreference",MODE_PRIVATE);
        // Only the stored value "open" shows the shuffle-on (black) icon. "close", another value
        // or a missing key all show the off (white) icon.
        if (prefs.contains("myshufflecheck")) {
            if (prefs.getString("myshufflecheck",null).equals("open")) {
                shuffleButton.setImageResource(R.drawable.ic_shuffle_black_24dp);

            } else {
                shuffleButton.setImageResource(R.drawable.ic_shuffle_white_24dp);

            }
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_white_24dp);
        }

        prefs = getSharedPreferences("mypreference",MODE_PRIVATE);
        // A stored value other than "one", "all" or "none" matches no branch and leaves the
        // layout's default repeat icon.
        if (prefs.contains("myrepeatmodekey")) {
            if (prefs.getString("myrepeatmodekey",null).equals("one")) {
                repeatButton.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            } else if (prefs.getString("myrepeatmodekey",null).equals("all")) {
                repeatButton.setImageResource(R.drawable.ic_all_repeat_black_24dp);
            } else if (prefs.getString("myrepeatmodekey",null).equals("none")) {
                repeatButton.setImageResource(R.drawable.ic_none_repeat_black_24dp);
            }
        } else {
            repeatButton.setImageResource(R.drawable.ic_none_repeat_black_24dp);
        }

        // Given a Handler, so replies are delivered on the UI thread where onResult updates fields
        // read by seekbarRunner.
        playerBridge = new CallbackResultReceiver(new Handler());
        playerBridge.listener = this;

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playState 0 starts playback. Before the browser connects there is no controller,
                // and the NullPointerException is swallowed, leaving the icon and state unchanged.
                if (playState == 0) {
                    try {
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().play();
                        playPauseButton.setImageResource(R.drawable.iconwhitepause);
                        playState = 1;
                    } catch (NullPointerException ignored) {
                    }
                } else {
                    // Pause is sent only when the session really is playing. playState still
                    // becomes 0 either way, so the next tap always sends play.
                    if (MediaControllerCompat.getMediaController(MainPlayer.this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().pause();
                    }
                    playState = 0;
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come within 1000 ms of the last accepted next or previous tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The loop stays stopped during the skip until something reposts it, such as the
                // "custom2" broadcast that playbackReceiver handles.
                handler.removeCallbacks(seekbarRunner);
                MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().skipToNext();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handler.removeCallbacks(seekbarRunner);
                MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().skipToPrevious();
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = getSharedPreferences("mypreference",MODE_PRIVATE);
                final String shuffleOnText = getResources().getString(R.string.activeshuffle);
                final String shuffleOffText = getResources().getString(R.string.noactiveshuffle);
                // Toggles between "open" and "close". A missing key counts as off, so the first
                // tap turns shuffle on. Each branch updates the icon, the stored preference and
                // the session's shuffle mode together.
                if (prefs.contains("myshufflecheck")) {
                    if (prefs.getString("myshufflecheck",null).equals("open")) {
                        shuffleButton.setImageResource(R.drawable.ic_shuffle_white_24dp);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myshufflecheck","close");
                        editor.apply();
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                        Toast.makeText(MainPlayer.this, shuffleOffText,Toast.LENGTH_SHORT).show();
                    } else {
                        shuffleButton.setImageResource(R.drawable.ic_shuffle_black_24dp);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myshufflecheck","open");
                        editor.apply();
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                        Toast.makeText(MainPlayer.this, shuffleOnText,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_black_24dp);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("myshufflecheck","open");
                    editor.apply();
                    MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    Toast.makeText(MainPlayer.this, shuffleOnText,Toast.LENGTH_SHORT).show();
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = getSharedPreferences("mypreference",MODE_PRIVATE);
                // Cycles the stored mode none → one → all → none. A missing key goes straight to
                // "all". An unknown stored value matches no branch and changes nothing.
                if (prefs.contains("myrepeatmodekey")) {

                    if (prefs.getString("myrepeatmodekey",null).equals("one")) {
                        repeatButton.setImageResource(R.drawable.ic_all_repeat_black_24dp);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myrepeatmodekey","all");
                        editor.apply();
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                    } else if (prefs.getString("myrepeatmodekey",null).equals("all")) {
                        repeatButton.setImageResource(R.drawable.ic_none_repeat_black_24dp);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myrepeatmodekey","none");
                        editor.apply();
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
                    } else if (prefs.getString("myrepeatmodekey",null).equals("none")) {
                        repeatButton.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myrepeatmodekey","one");
                        editor.apply();
                        MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
                    }
                } else {
                    repeatButton.setImageResource(R.drawable.ic_all_repeat_black_24dp);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("myrepeatmodekey","all");
                    editor.apply();
                    MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);

                }

                // Shows the stored mode string itself ("one", "all" or "none"), read back after
                // the write above.
                Toast.makeText(MainPlayer.this, prefs.getString("myrepeatmodekey",null), Toast.LENGTH_SHORT).show();
            }
        });

        addToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentSongID;
                try {
                    // Prefers the media id from the live session. Without metadata it falls back
                    // to the "bottom_id" extra passed by the mini player. Otherwise it shows an
                    // error toast.
                    currentSongID = mediaController.getMetadata().getDescription().getMediaId();
                } catch (NullPointerException e) {
                    if (getIntent().hasExtra("frombottom")) {
                        currentSongID = getIntent().getExtras().getString("bottom_id");
                    } else {
                        currentSongID = null;
                    }
                }
                if (currentSongID != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("songid",currentSongID);
                    AddToPlaylistDialog cdd=new AddToPlaylistDialog();
                    cdd.setArguments(bundle);
                    // The dialog receives the chosen id under the key "songid".
                    cdd.show(getSupportFragmentManager(),"tag91");
                } else {
                    Toast.makeText(MainPlayer.this, R.string.error, Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentSongData;
                try {
                    // Uses the current track's media URI, or the "bottom_cover" extra when opened
                    // from the mini player, as the stream to share.
                    currentSongData = mediaController.getMetadata().getDescription().getMediaUri().toString();
                } catch (NullPointerException e) {
                    if (getIntent().hasExtra("frombottom")) {
                        currentSongData = getIntent().getExtras().getString("bottom_cover");
                    } else {
                        currentSongData = null;
                    }
                }
                if (currentSongData != null) {
                    String shareTitle = getResources().getString(R.string.sharefile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(currentSongData));
                    startActivity(Intent.createChooser(share, shareTitle+" "));
                } else {
                    Toast.makeText(MainPlayer.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop during a drag so a tick cannot move the thumb out from under the
                // user's finger.
                handler.removeCallbacks(seekbarRunner);
                isSeeking2 = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The session seeks to the dropped position, and progressPosition is preset to it
                // so the first tick draws the new spot. isSeeking2 stays true until onResult
                // receives -55, so ticks only poll until then.
                MediaControllerCompat.getMediaController(MainPlayer.this).getTransportControls().seekTo(seekBar.getProgress());
                progressPosition = seekBar.getProgress();
                handler.removeCallbacks(seekbarRunner);
                handler.postDelayed(seekbarRunner,200);
            }
        });

        // The listener keeps a reference back to this activity. onTouchEvent feeds it every touch
        // that reaches the activity.
        SwipeGestureListener sw=new SwipeGestureListener();
        sw.mainPlayer = MainPlayer.this;
        gestureDetector = new GestureDetectorCompat(this,sw);
    }

    public void initFromIntent() {

        // The connection finishes later. onConnected reads songList and songIndex, which are
        // assigned just below.
        connectMediaBrowser();
        seekBar.setProgress(0);
        songList = (List<Song>) getIntent().getSerializableExtra("data");
        songIndex = getIntent().getExtras().getInt("pos");
        try {
            // Decodes the embedded art of the selected song for the cover and the blurred
            // background. A null path falls back to the default cover.
            setCoverFromUri(songList.get(songIndex).path);

        } catch (NullPointerException e) {
            coverImage.setBackgroundResource(R.drawable.mplay);
            backgroundLayout.setBackgroundResource(R.drawable.gradient_green);
        }

        // Used only to read the duration. A data source that cannot be opened is ignored, and the
        // extraction below then falls back to "0".
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(this,Uri.parse(songList.get(songIndex).path));
        } catch (Exception ignored) {

        }

        setTitleAndArtist(songList.get(songIndex).title, songList.get(songIndex).artist);
        songNameView.setSelected(true);
        artistNameView.setSelected(true);

        String duration2;
        try {
            duration2 = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            duration2 = "0";
        }
        try {
            metaRetriver.release();
        } catch (Exception ignored) {
        }

        // A null duration from the retriever becomes 0. State 0 sets only the total time and
        // seek-bar max, leaving the elapsed text alone.
        long duration = Long.parseLong(duration2 != null ? duration2 : "0");
        updateTimeDisplay(duration,0,0); // Set initial time

        // Hands the list and the index to the service with the "startforeground" action. Playback
        // of that song itself is requested in onConnected.
        Intent someint=new Intent(this,mediaPlayerService.class); // serviceyi foregorund yapmak icin basladigim intent
        someint.setAction("com.gartanex.newplayer.action.startforeground");
        someint.putExtra("positionfrom",songIndex);
        someint.putExtra("listtheree", (Serializable) songList);
        startService(someint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hasIncomingState = false;
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listener so replies that arrive while the screen is paused are dropped
        // instead of updating its fields. onResume reattaches it.
        playerBridge.listener = null;
    }



    @Override
    public void onResume() {
        super.onResume();

        playerBridge.listener = this;
        // PERMISSIONFIRST CHECKER

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, if either storage permission is not granted, the permission screen
            // opens and this one finishes. The rest of this method still runs for this resume.
            String[] manifestPermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE};
            List<String> missingPermissions = new ArrayList<>();
            for (String manifestPermission : manifestPermissions) {
                if (ContextCompat.checkSelfPermission(this, manifestPermission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(manifestPermission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                startActivity(new Intent(this,PermissionfirstActivity.class));
                finish();
            }
        }
        mediaPlayerService.playerScreenActive = true;
        // A resume without a stop in between still has the receiver and the runner, so both are
        // taken off before they are set again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, new IntentFilter("custom2"));
        // On the first resume the controller is not installed yet, because the connection is still
        // pending, so this resync runs only when returning to an already connected screen.
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getMetadata() != null) {
            if (MediaControllerCompat.getMediaController(this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                playPauseButton.setImageResource(R.drawable.iconwhitepause);
                playState = 1;
            } else {
                playPauseButton.setImageResource(R.drawable.iconwhiteplay);
                playState = 0;
            }

            try {
                setTitleAndArtist(MediaControllerCompat.getMediaController(this).getMetadata().getDescription().getTitle().toString(), MediaControllerCompat.getMediaController(this).getMetadata().getDescription().getSubtitle().toString());
                // The total time comes from the custom "duration_custom" long in the metadata.
                // State 4 leaves the elapsed text for the loop to fill.
                updateTimeDisplay(mediaController.getMetadata().getLong("duration_custom"),0,4);
            } catch (Exception e) {
            }
            try {
                setCoverFromUri(MediaControllerCompat.getMediaController(this).getMetadata().getDescription().getMediaUri().toString());
            } catch (NullPointerException e) {
                coverImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mplay));
                backgroundLayout.setBackgroundResource(R.drawable.gradient_green);
            }
            handler.removeCallbacks(seekbarRunner);
            handler.postDelayed(seekbarRunner, 100);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the swipe detector and is reported as consumed.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // -55 ends the seeking pause, so ticks draw again. Any other negative code resets the
        // position to 0, and a non-negative code is the position in milliseconds. For example,
        // 65000 makes the next tick show "01:05".
        if (resultCode == -55) {
            isSeeking2 = false;
        } else if (resultCode < 0) {
            progressPosition = 0;
        } else {
            progressPosition = resultCode;
        }
    }

    /**
     * State 1 shows position as the elapsed time and state 2 shows 00:00. Any other state, such
     * as 0 or 4, leaves the elapsed text as it is. The early returns also skip the total time and
     * seek-bar max.
     */
    public void updateTimeDisplay(long duration, long position,int state) {
        if (state == 1) {
            try {
                elapsedTimeView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(position),
                        TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position))));

            } catch (Exception ignored) {
                try {
                    elapsedTimeView.setText("00:00");
                } catch (Exception e) {
                    return;
                }
            }
        } else if (state == 2) {
            try {
                elapsedTimeView.setText("00:00");
            } catch (Exception ignored) {
                return;
            }
        }
        try {
            // Same mm:ss arithmetic as the elapsed text. A 245000 ms track gives 4 minutes and 245
            // minus 240 = 5 seconds, which shows as "04:05".
            totalTimeView.setText(String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
            seekBar.setMax((int) duration);
        } catch (Exception ignored) {
        }
    }

    public void restoreFromBottom(int state) {
        // Fills the screen from extras saved by the mini player before connecting. State 1 shows
        // the service's current position, and state 2 shows 00:00.
        songDuration = getIntent().getExtras().getLong("bottom_duration");
        seekBar.setMax((int) songDuration);
        updateTimeDisplay((long) songDuration, state == 1 ? mediaPlayerService.currentPosition : 0, state == 1 ? 1 : 2);
        setTitleAndArtist(getIntent().getExtras().getString("bottom_songname"), getIntent().getExtras().getString("bottom_artist"));
        try {
            setCoverFromUri(getIntent().getExtras().getString("bottom_cover"));
        } catch (NullPointerException e) {
            coverImage.setBackgroundResource(R.drawable.mplay);
            backgroundLayout.setBackgroundResource(R.drawable.gradient_green);
        }

        // Connection happens after the extras are drawn. hasIncomingState is already true, so
        // onConnected resumes tracking instead of starting a new song.
        connectMediaBrowser();
    }

    public void initTimeZero() {
        try {
            // Missing metadata or a missing "duration_custom" value gives a 1000 ms fallback, so
            // the seek bar still has a non-zero max.
            songDuration = mediaController.getMetadata().getLong("duration_custom");
        } catch (Exception e) {
            songDuration = 1000;
        }

        seekBar.setMax((int) songDuration);
        updateTimeDisplay((long) songDuration, 0, 0); // Set initial time
    }

    public void connectMediaBrowser() {
        try {
            // The intent's extras go to the service as root hints. A NullPointerException while
            // building or connecting is swallowed, leaving mediaBrowser unconnected.
            mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, mediaPlayerService.class), mConnectionCallback, getIntent().getExtras());
            mediaBrowser.connect();

        } catch (NullPointerException ignored) {
        }
    }

    public void setCoverFromUri(String uri) {
        // Quietly does nothing before the views are bound. Callers catch NullPointerException
        // themselves to fall back to the default cover.
        if (coverImage == null || backgroundLayout == null)
            return;
        Uri contentUri = Uri.parse(uri);
        int reqHeight = coverImage.getHeight();
        int reqWidth = coverImage.getWidth();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        ArtworkEntry artworkEntry;
        try {
            mediaMetadataRetriever.setDataSource(this, contentUri);
        } catch (Exception ignored) {
        }
        byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
        if (data != null) {
            try {
                Bitmap bitmap;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image bounds, so the sample size can be chosen
                // before any pixels are allocated.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeByteArray(data, 0, data.length, options);

                // Calculate inSampleSize
                if (reqHeight == 0 || reqWidth == 0) {
                    // Before layout the view reports 0 × 0, so a fixed sample size of 2 is used,
                    // which halves each dimension: 1000 × 1000 art decodes to 500 × 500.
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = MediaLibrary.calculateSampleSize(options, reqWidth, reqHeight);
                }

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                artworkEntry = new ArtworkEntry(bitmap, false);
            } catch (NullPointerException e) {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mplay);
                artworkEntry = new ArtworkEntry(defaultBitmap, true);
            }
        } else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mplay);
            artworkEntry = new ArtworkEntry(defaultBitmap, true);
        }
        Bitmap coverBitmap = artworkEntry.bitmap;
        coverImage.setImageBitmap(coverBitmap);
        // Default art gets the green gradient. Real art is also blurred with radius 70 and shown
        // as the full-screen background.
        if (artworkEntry.isDefault) {
            backgroundLayout.setBackgroundResource(R.drawable.gradient_green);
        } else {
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), NativeStackBlur.process(coverBitmap, 70)));
        }
    }

    public void setTitleAndArtist(String title, String artist) {
        try {
            // Any failure while setting the text is swallowed, leaving the views as they were.
            songNameView.setText(title);
            artistNameView.setText(artist);
        } catch (Exception ignored) {
        }
    }

    public void beginProgressUpdates() {
        // Sets the service's static seekState to 1 and keeps ticks from drawing until onResult
        // receives -55. The service's current position is the starting value, and the loop
        // restarts after 100 ms.
        mediaPlayerService.seekState = 1;
        isSeeking2 = true;
        progressPosition = mediaPlayerService.currentPosition;
        handler.removeCallbacks(seekbarRunner);
        handler.postDelayed(seekbarRunner,100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forsettingicon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens SettingsPage. Other items go to the default handling.
        if (id == R.id.action_set) {
            startActivity(new Intent(MainPlayer.this, SettingsPage.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onResume set up: the broadcast receiver, the polling loop and the service's
        // screen-active flag.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        handler.removeCallbacks(seekbarRunner);
        mediaPlayerService.playerScreenActive = false;
    }

}
