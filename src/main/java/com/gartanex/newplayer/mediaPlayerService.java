/*
 * Runs music playback in the background: one MediaPlayer plays MediaStore audio, and a
 * MediaSessionCompat receives transport commands through sessionCallback. Start intents and
 * session commands choose a playlist and index, then call playSong, which goes to onPlayFromUri.
 * That method prepares the file and publishes metadata. onPrepared then calls onPlay, which gets
 * audio focus, posts notification 1, goes foreground and starts the player. When a track ends,
 * onCompletion uses repeatMode to pick what follows, through advanceTrack or playNextTrack. The
 * playing track is identified by the song id stored under the session metadata's display icon URI
 * key, and that id is compared with each playlist entry's id. Shuffle, repeat and sort settings
 * live in the "mypreference" SharedPreferences, and several static flags are shared with other
 * screens.
 */
package com.gartanex.newplayer;

import android.animation.ValueAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.media.MediaLibrary;
import app.media.StoragePermissions;
import app.model.Song;
import app.player.control.PlayerNotification;
import app.player.control.SleepTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service is its own listener for both player events. onPlayFromUri attaches it for onPrepared
 * and onPlay attaches it for onCompletion, so each track runs prepare, then play, then completion
 * on this object.
 */
public class mediaPlayerService extends MediaBrowserServiceCompat
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener{

    /**
     * May be null after onStop() or onDestroy; ensurePlayer creates a new one.
     */
    public MediaPlayer mediaPlayer=new MediaPlayer();
    /**
     * Created in onCreate. If that block throws NullPointerException the field stays null;
     * setPlaybackState, updateIconUri and updateMetadata catch that exception, so their session
     * calls then do nothing.
     */
    public MediaSessionCompat mediaSession;
    /**
     * Holds the SleepTimer built by the "setsleeptimer" action. cancelSleepTimer cancels it and
     * leaves the reference in place.
     */
    public CountDownTimer sleepTimer =null;

    /**
     * Set by onSeekTo. The next "doit" command sees it, sends an extra -55 result and clears it.
     */
    public boolean seekRequested=false;
    /**
     * Set only when a transient focus loss pauses a playing track. It is cleared when focus
     * returns and by onPause, so a manual pause during the loss wins over the automatic resume.
     */
    public boolean resumeOnFocusGain=false;
    /**
     * Set by onCompletion in repeatMode 1 just before calling advanceTrack. It separates a natural
     * end of track from a skip, and advanceTrack clears it in both of its branches that read it.
     */
    public boolean repeatOneArmed=false;
    /**
     * The channel is created under this id in onCreate, and every notification in the class is
     * built with it.
     */
    public String channelId = "mychannelid";
    /**
     * Static so other classes can read it. onPlay sets it once startForeground has run, and onStop
     * clears it. The "controlactionforsleeptimer" action cancels the timer only while it is false.
     */
    public static boolean isForeground = false;
    // Set by MainPlayer while the player screen is shown.
    public static boolean playerScreenActive = false;

    /**
     * The play order, shuffled in place when shuffle is on. It stays null until a start intent or
     * the first play or skip loads the library, and each of those paths fills it from
     * loadSortedSongs when it is null.
     */
    public List<Song> playlist;
    /**
     * The unshuffled copy made by setPlaylist. Turning shuffle off restores playlist from it, and
     * delete actions prune it before rebuilding playlist.
     */
    public List<Song> originalPlaylist;
    /**
     * Index into playlist of the track to start. advanceTrack and moveToPrevious recompute it from
     * the playing id rather than trusting its old value, because an in-place shuffle moves songs
     * under it.
     */
    public int currentIndex;
    /**
     * True while no sleep timer is armed. onCreate and cancelSleepTimer set it, and the
     * "setsleeptimer" action clears it.
     */
    public static boolean sleepTimerOff = false;

    /**
     * onPlay asks for focus only while this is false. A permanent focus loss clears it, so the
     * next play asks again.
     */
    public boolean hasAudioFocus = false;
    public StoragePermissions permissionChecker;

    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public SharedPreferences preferences;
    public AudioFocusRequest focusRequest;

    public BroadcastReceiver registeredReceiver;

    public MediaLibrary utils = new MediaLibrary();

    /**
     * True after a user skip forward and false after a natural completion. advanceTrack reads it
     * to decide whether no-repeat mode wraps from the last track to the first.
     */
    public static boolean isSkipping=false;
    /**
     * Static snapshot written only by the "getpos" action, together with duration, for readers
     * outside the service.
     */
    public static int currentPosition;
    public static boolean unusedFlagG=false;
    /**
     * Set by onSkipToPrevious before it starts a track, and cleared once onPlay starts one. The
     * error path in onPlayFromUri reads it to keep retrying in the same direction.
     */
    public static boolean skipBackward=false;
    /**
     * Counts consecutive failures to open a track. onPlay resets it to 0 when a track actually
     * starts.
     */
    public static int errorCount=0;
    /**
     * When true, the next onPlay replays the track named in the session metadata with a fresh
     * player. When false, onPlay starts the player that is already prepared. Every new-track path
     * clears it first.
     */
    public static boolean resumeRequested = false;
    /**
     * Written by onPlay (0), onSeekTo (1) and advanceTrack (-1), and read and reset by the "doit"
     * command in onCommand.
     */
    public static int seekState;
    // 0 = normal, 1 = seek done, -1 = waiting after the last track
    public static int duration;
    /**
     * Static and restored from the "myshufflecheck" preference in onCreate. onSetShuffleMode
     * updates it, and the start actions read it to decide whether to shuffle a new list.
     */
    public static boolean shuffleEnabled=false;
    // 0 = repeat all, 1 = no repeat, 2 = repeat the current track
    public int repeatMode;

    @Override
    public void onCreate(){
        super.onCreate();
        // The service starts with no sleep timer armed.
        sleepTimerOff = true;
        this.permissionChecker = new StoragePermissions();
        // Notification channels exist only on API 26 and later; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Mp3player";
            String description = "musicplayer";
            // Low importance keeps the playback notification silent. The same channelId is passed
            // to every notification built through PlayerNotification.build.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Vibration is enabled but given a pattern with a single zero entry, so the channel
            // never vibrates for any length of time.
            channel.setVibrationPattern(new long[]{ 0 });
            channel.enableVibration(true);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Only NullPointerException is caught here. If it is thrown, later steps can run with no
        // session, which is why the session-touching methods below guard themselves.
        try{
            ComponentName mediaButtonReceiver =
                    new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
            // Passing the MediaButtonReceiver component lets hardware and headset media buttons
            // reach this session's callback.
            mediaSession = new MediaSessionCompat(getApplicationContext(), "tag",
                    mediaButtonReceiver, null);
            mediaSession.setCallback(sessionCallback);

            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setClass(this, MediaButtonReceiver.class);
            // A broadcast PendingIntent to MediaButtonReceiver, registered so media buttons can
            // reach the session after its process has stopped.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
            mediaSession.setMediaButtonReceiver(pi);

            // MediaBrowserServiceCompat needs the session token before onGetRoot can hand a root
            // to a connecting browser, so it is set here in onCreate.
            setSessionToken(mediaSession.getSessionToken());
        } catch (NullPointerException e){}

        //for noisy receiver
        IntentFilter noisyControl = new IntentFilter(AudioManager
                .ACTION_AUDIO_BECOMING_NOISY);
        // Unregistered once in onDestroy. NoisyReceiver pauses playback when audio output becomes
        // noisy.
        registerReceiver(noisyReceiver, noisyControl);

        // Stored for later use; most methods below fetch the same "mypreference" file again
        // instead of using this field.
        this.preferences = getSharedPreferences("mypreference", MODE_PRIVATE);
        //focus changer
        this.focusChangeListener =  new AudioManager.
                OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // The "mypreferncestopear" preference gates all focus handling. If it is present
                // and false, every focus change is ignored. If it is absent, changes are handled
                // as though it were true.
                SharedPreferences preferences2 =
                        getSharedPreferences("mypreference", MODE_PRIVATE);
                if(preferences2.contains("mypreferncestopear")){
                    //preference set as true or false
                    Boolean preferenceBooleanValue =
                            preferences2
                                    .getBoolean("mypreferncestopear", false);
                    //if its disabled
                    if(!preferenceBooleanValue){
                        return;
                    }
                    // After onStop or onDestroy the player is null, so there is nothing to pause,
                    // duck or resume.
                    if(mediaPlayer == null) {
                        return;
                    }
                }
                else if(mediaPlayer == null) {
                    return;
                }
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // resume playback, but only when a short loss paused it; a pause of the
                        // user's own stays
                        try {
                            // Without a playlist, the service has never played anything it could
                            // resume or fade.
                            if(playlist == null) {
                                return;
                            }
                            if (!mediaPlayer.isPlaying() && resumeOnFocusGain) {
                                resumeOnFocusGain = false;
                                sessionCallback.onPlay();
                            }
                            // The fade also brings back full volume after a duck lowered it to
                            // 0.8. The volume runs from silent to 1.0 over 3000 ms.
                            mediaPlayer.setVolume(0f, 0f);
                            ValueAnimator anim = ValueAnimator.
                                    ofInt(0, 10);
                            int mDuration = 3000;
                            anim.setDuration(mDuration);
                            anim.addUpdateListener(new ValueAnimator.
                                    AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate
                                        (ValueAnimator animation) {
                                    // The animated integer x from 0 to 10 maps to 1 - (10 - x) /
                                    // 10, which is x / 10. For example x = 4 gives 1 - 6/10 = 0.4,
                                    // and x = 10 gives full volume.
                                    float v = 1 - (10 -
                                            (int) animation.getAnimatedValue()) /
                                            (float) 10;
                                    mediaPlayer.setVolume(v, v);
                                }
                            });
                            anim.start();
                        } catch (IllegalStateException e) {
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Lost focus for an unbounded amount of time: the next play asks for it again.
                        hasAudioFocus = false;
                        sessionCallback.onPause();
                        break;
                    case AudioManager.
                            AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        try {
                            if(playlist == null){
                                return;
                            }
                            if (!mediaPlayer.isPlaying()) return;
                            // Ducking lowers both channels to 0.8. The AUDIOFOCUS_GAIN case fades
                            // them back to 1.0.
                            float volume = 1 - 0.2f;
                            mediaPlayer.setVolume(volume, volume);
                        } catch (IllegalStateException e) {
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Lost focus for a short time, but we have to stop
                        // playback. We don't release the media player because playback
                        // is likely to resume
                        if(mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            // The session is deactivated while focus is gone, and onPlay activates
                            // it again on resume.
                            mediaSession.setActive(false);
                            resumeOnFocusGain = true;
                        }
                        break;
                }

            }
        };

        //shuffle saver
        SharedPreferences pShuffleSaver =
                getSharedPreferences("mypreference",
                        MODE_PRIVATE);
        // Only the exact string "open" turns shuffle on at startup; any other stored value leaves
        // it off.
        if(pShuffleSaver.contains("myshufflecheck")) {
            String preferenceStringValueShuffle =
                    pShuffleSaver.getString(
                            "myshufflecheck",
                            null);
            // The "shuffleoutactionforicpages" start action writes "open" under this key, so
            // shuffle chosen there survives a restart of the service.
            if(preferenceStringValueShuffle.
                    equals("open")) {
                shuffleEnabled=true;
            }
        }

        //repeat saver
        try{
            SharedPreferences pRepeatSaver =
                    getSharedPreferences("mypreference",
                            MODE_PRIVATE);
            // Stored "one", "all" and "none" go through sessionCallback.onSetRepeatMode, which shifts the
            // value. An unknown value leaves repeatMode at its default of 0, repeat all.
            if(pRepeatSaver.contains("myrepeatmodekey")) {
                String preferenceStringValue =
                        pRepeatSaver.getString(
                                "myrepeatmodekey",
                                null);
                if(preferenceStringValue.
                        equals("one")) {
                    sessionCallback.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
                }
                else if(preferenceStringValue.
                        equals("all")) {
                    sessionCallback.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
                }
                else if(preferenceStringValue.
                        equals("none")) {
                    sessionCallback.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
                }
            }

            else{
                // On first run the stored mode becomes "none", and repeatMode becomes 1 (no
                // repeat), so a fresh install stops after the last track.
                SharedPreferences.Editor editor = pRepeatSaver.edit();
                editor.putString("myrepeatmodekey", "none");
                editor.apply();
                sessionCallback.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
            }
        }
        catch (Exception ignored){}
    }

    /**
     * Replaces the whole session metadata with a single entry: the song id under the display icon
     * URI key. Title, art and duration disappear until updateMetadata runs. onPlayFromUri calls it
     * before opening the file, so even a track that fails to open leaves its id in the metadata,
     * and advanceTrack can then step past that entry.
     */
    public static void updateIconUri(
            mediaPlayerService service,
            Uri uri, String audioId)
    {
        try {
            MediaMetadataCompat.Builder meta = new MediaMetadataCompat.Builder();
            meta.putString(MediaMetadataCompat.
                            METADATA_KEY_DISPLAY_ICON_URI,
                    audioId);
            // Throws NullPointerException when the session is missing, which the catch below
            // absorbs.
            service.mediaSession.setMetadata(meta.build());
        } catch (NullPointerException e){}
    }

    public MediaSessionCompat.Callback sessionCallback = new
            MediaSessionCompat.Callback(){
                // Plays one track; "e" in extras carries the song id. reset() returns the player
                // to the idle state, which setDataSource requires. prepare() blocks until the
                // source is ready, and onPrepared then calls onPlay(), which starts playback.
                @Override
                public void onPlayFromUri(Uri uri, Bundle extras) {
                    // ensurePlayer must come before reset, because the player is null after onStop
                    // or onDestroy.
                    String audioId = extras.getString("e");
                    ensurePlayer();
                    mediaPlayer.reset();
                    try {
                        updateIconUri(mediaPlayerService.this,
                                uri, audioId);
                        mediaPlayer.setDataSource(mediaPlayerService.this, uri);
                        mediaPlayer.setLooping(false);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(mediaPlayerService.this);

                        // Runs after prepare, so the duration it records belongs to the new track.
                        updateMetadata(uri, audioId);
                        // Tells in-app listeners, through a local broadcast named "custom2", that
                        // new track metadata is now published.
                        LocalBroadcastManager.getInstance(mediaPlayerService.this).sendBroadcast(new Intent("custom2"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // errorCount is cleared only when onPlay() starts a track, so a run of failures
                        // retries at most four times. The fifth failure, with errorCount 5, stops
                        // skipping. skipBackward keeps each retry moving in the direction of the
                        // last user step.
                        errorCount++;
                        if (errorCount < 5) {
                            if (skipBackward) {
                                onSkipToPrevious();
                            } else {
                                // playNextTrack returns false only when there is no playlist;
                                // onSkipToNext() then builds one from the library.
                                if (!playNextTrack()) {
                                    sessionCallback.onSkipToNext();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSkipToNext() {
                    // The skip flag lets advanceTrack wrap from the last track to the first even
                    // in no-repeat mode. Clearing resumeRequested makes the coming onPlay start
                    // the new player instead of replaying the old track.
                    isSkipping = true;
                    resumeRequested = false;
                    ensurePlayer();
                    mediaPlayer.reset();
                    // advance track and play
                    try {
                        if(playlist == null) {
                            try {
                                playlist = new ArrayList<>();
                                playlist = loadSortedSongs(mediaPlayerService.this);
                                if (playlist.size()>0) {
                                    // A freshly loaded list starts at its second entry, because a
                                    // skip forward from nothing moves past the first. A one-song
                                    // list uses index 0, and an empty library returns without
                                    // playing.
                                    currentIndex = 1;
                                    if(shuffleEnabled && playlist.size() >= 2){
                                        // Shuffle runs after the index is set, so index 1 now
                                        // picks the second entry of the shuffled order.
                                        sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                                    }
                                    else if(playlist.size() == 1){
                                        currentIndex = 0;
                                    }
                                    updateMetadata(
                                            Uri.parse(playlist.get(currentIndex).path),
                                            playlist.get(currentIndex).id);
                                } else {
                                    return;
                                }
                            } catch (NullPointerException e) {
                                return;
                            }
                            try {
                                playSong(
                                        playlist.get(currentIndex).id,
                                        playlist.get(currentIndex).path);
                            } catch (Exception e) {
                            }
                            return;
                        }
                        // This path requires session metadata to exist; without it advanceTrack
                        // throws NullPointerException, which is caught below and ends the skip.
                        advanceTrack();
                        if(playlist.size() == 0){
                            return;
                        }
                        // advanceTrack leaves the index unchanged when the playing id is not
                        // found. If the list has since shrunk, that index can reach or pass the
                        // end. For example, index 3 in a list now of 3 songs wraps to 0.
                        if (currentIndex == playlist.size()) {
                            currentIndex=0;
                        }

                        if(currentIndex > playlist.size()) {
                            currentIndex=0;
                        }
                        updateMetadata(
                                Uri.parse(playlist.get(currentIndex).path),
                                playlist.get(currentIndex).id);
                    } catch (NullPointerException e) {
                        return;
                    }
                    // Failures when starting the chosen track are swallowed; onPlayFromUri handles
                    // unreadable files itself.
                    try {
                        playSong(
                                playlist.get(currentIndex).id,
                                playlist.get(currentIndex).path);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSkipToPrevious() {
                    // Clearing resumeRequested keeps the coming onPlay from replaying the old
                    // track.
                    resumeRequested = false;
                    ensurePlayer();
                    mediaPlayer.reset();
                    try {
                        if(playlist == null){
                            playlist = new ArrayList<>();
                            playlist = loadSortedSongs(mediaPlayerService.this);
                            if(playlist.size() > 0) {
                                // Unlike a skip forward, a previous command on a fresh list starts
                                // at the first entry.
                                currentIndex = 0;
                                if(shuffleEnabled && playlist.size() >= 2) {
                                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                                }
                                updateMetadata(
                                        Uri.parse(playlist.get(currentIndex).path),
                                        playlist.get(currentIndex).id);
                            }
                            else{
                                return;
                            }
                            try {
                                playSong(
                                        playlist.get(currentIndex).id,
                                        playlist.get(currentIndex).path);
                            } catch (Exception e){}
                            return;
                        }
                        moveToPrevious();
                        if(playlist.size() == 0){
                            return;
                        }
                        updateMetadata(
                                Uri.parse(playlist.get(currentIndex).path),
                                playlist.get(currentIndex).id);
                        // Set just before playing, so a file that fails to open makes
                        // onPlayFromUri keep retrying backwards.
                        skipBackward = true;
                        playSong(
                                playlist.get(currentIndex).id,
                                playlist.get(currentIndex).path);
                    } catch (Exception e){}
                }

                @Override
                public void onStop() {
                    isForeground=false;
                    resumeRequested = true;
                    setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    if(mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                            // reset comes before release, and the field is nulled so that
                            // ensurePlayer builds a new player on the next play or skip.
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                    }
                    try {
                        unregisterReceiver(registeredReceiver);
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                    // Passing true removes notification 1 along with the foreground state.
                    stopForeground(true);
                    stopSelf();
                }

                @Override
                public void onPause() {
                    // A pause asked for while a short focus loss holds playback keeps it paused.
                    resumeOnFocusGain = false;
                    // Pausing a player that is not playing changes neither the state nor the
                    // notification.
                    if(mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                        // The notification switches to its play action, and the service stays in
                        // the foreground while paused.
                        showPlayNotification();
                    }
                }

                @Override
                public void onPlay() {
                    // Focus is requested only when not already held, so repeated play calls during
                    // playback make no new request.
                    if (!hasAudioFocus) {
                        audioManager = (AudioManager) mediaPlayerService.this
                                .getSystemService(Context.AUDIO_SERVICE);
                        AudioAttributes mPlaybackAttributes =
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes
                                                .CONTENT_TYPE_MUSIC)
                                        .build();
                        int result;
                        if (Build.VERSION.SDK_INT >= Build.
                                VERSION_CODES.O) {
                            // On API 26 and later the request object is kept in focusRequest so
                            // onDestroy can abandon it. Because delayed gain is accepted, the call
                            // can return a delayed result rather than granted; that counts as not
                            // granted here, and playback does not start.
                            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                            .setAudioAttributes(mPlaybackAttributes)
                                            .setAcceptsDelayedFocusGain(true)
                                            .setOnAudioFocusChangeListener(focusChangeListener)
                                            .build();
                            result = audioManager.requestAudioFocus(focusRequest);
                        }
                        else{
                            result = audioManager.requestAudioFocus(
                                    focusChangeListener,
                                    // Use the music stream.
                                    AudioManager.STREAM_MUSIC,
                                    // request permanent focus.
                                    AudioManager.AUDIOFOCUS_GAIN);

                        }
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            hasAudioFocus = true;
                            //earphone
                            IntentFilter noisyControl = new IntentFilter(AudioManager
                                    .ACTION_AUDIO_BECOMING_NOISY);
                            registerReceiver(noisyReceiver, noisyControl);
                        } else {
                            hasAudioFocus = false;
                            // take no action
                        }
                    }

                    // Without focus nothing plays; the request failed or was delayed.
                    if (!hasAudioFocus) {
                        return;
                    }
                    try{
                        // With no list, this loads the library and calls playSong. Its onPrepared
                        // re-enters onPlay() with a list present, and the branch below then starts the
                        // player.
                        if(playlist == null){
                            playlist = new ArrayList<>();
                            playlist = loadSortedSongs(mediaPlayerService.this);
                            // An empty library leaves playlist as an empty list, so later calls no
                            // longer treat it as unloaded.
                            if (playlist.size() > 0) {
                                // Shuffle happens before index 0 is chosen, so the first track of
                                // the shuffled order plays.
                                if(shuffleEnabled && playlist.size() >= 2){
                                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                                }
                                currentIndex = 0;
                                playSong(
                                        playlist.get(currentIndex).id,
                                        playlist.get(currentIndex).path);
                            }
                            return;
                        }
                        // resumeRequested is set when no-repeat playback reached the end of the
                        // list or onStop() released the player. Play then restarts the current track
                        // from the beginning through playSong, passing the icon URI as the id and the media URI as the path.
                        if (!resumeRequested) {
                            // begin playback
                            ensurePlayer();
                            // Clears any pending seek or end-of-list report for the "doit"
                            // command.
                            seekState=0;
                            mediaSession.setActive(true);
                            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);

                            // Notification id 1 is shared by every post in this class and by
                            // startForeground, so each post replaces the last, and onDestroy
                            // cancels id 1.
                            NotificationCompat.Builder builder = PlayerNotification.build(mediaPlayerService.
                                    this,mediaSession,
                                    "pause",channelId);
                            builder.setSmallIcon(R.drawable.ic_notf_music);
                            NotificationManagerCompat notificationManager =
                                    NotificationManagerCompat.from(mediaPlayerService.this);
                            notificationManager.notify(1, builder.build());
                            // The completion listener is attached again after every start, because
                            // ensurePlayer may have made a new player without it.
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(mediaPlayerService.this);
                            isForeground = true;
                            NotificationCompat.Builder builder1 = PlayerNotification
                                    .build(mediaPlayerService.this,
                                            mediaSession,
                                            "pause",
                                            channelId);
                            builder1.setSmallIcon(R.drawable.
                                    ic_notf_music);
                            NotificationManagerCompat notificationManager1 =
                                    NotificationManagerCompat.from(mediaPlayerService.
                                            this);
                            notificationManager1.notify(1, builder1.build());
                            mediaPlayerService
                                    .this.startForeground(1,
                                            builder1.build());
                            // A track that really started ends any run of open failures and resets
                            // the retry direction.
                            errorCount=0;
                            skipBackward=false;
                        } else {
                            resumeRequested = false;
                            // The icon URI holds the song id and the media URI holds the path,
                            // matching playSong's arguments. Missing metadata makes this chain
                            // throw, which the catch below reports with the error toast.
                            playSong(
                                    mediaSession.getController().getMetadata().getDescription().getIconUri().toString(),
                                    mediaSession.getController().getMetadata().getDescription().getMediaUri().toString()
                            );
                        }
                    }

                    catch (Exception e){
                        // Any exception in starting playback ends here. The user sees the
                        // R.string.error toast, and playback is not started.
                        e.printStackTrace();
                        Toast.makeText(mediaPlayerService.this,R.string.error,Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onSeekTo(long pos) {
                    if (mediaPlayer != null) {
                        // The cast keeps the low 32 bits of pos. Any position in milliseconds up
                        // to Integer.MAX_VALUE, about 24 days, passes through unchanged.
                        mediaPlayer.seekTo((int) pos);
                        seekState = 1;
                        seekRequested = true;
                    }
                }

                @Override
                public void onSetRepeatMode(int repeatMode) {
                    // REPEAT_MODE_GROUP and any other value leave repeatMode as it was.
                    switch (repeatMode) {
                        case PlaybackStateCompat.REPEAT_MODE_NONE:
                            mediaPlayerService.this.repeatMode = 1;
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_ONE:
                            mediaPlayerService.this.repeatMode = 2;
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_ALL:
                            mediaPlayerService.this.repeatMode = 0;
                            break;
                    }
                }

            @Override
            public void onSetShuffleMode(int shuffleMode) {
                switch (shuffleMode) {
                    case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                        // Restoring uses clear and addAll, so playlist stays the same list object.
                        // Without a saved original order, the library is reloaded in its sorted
                        // order.
                        if(playlist!=null){
                            playlist.clear();
                            if(originalPlaylist != null) {
                                playlist.addAll(originalPlaylist);
                            } else {
                                playlist = loadSortedSongs(mediaPlayerService.this);
                            }
                        }
                        shuffleEnabled=false;
                        break;
                    case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                        if(playlist!=null){
                            // The list is shuffled in place while currentIndex stays put.
                            // advanceTrack and moveToPrevious find the playing song by id, so next
                            // and previous still start from the right entry.
                            Collections.shuffle(playlist);
                        }
                        // With no playlist yet, only the flag is set, and the shuffle is applied
                        // when a list is loaded.
                        shuffleEnabled=true;
                        break;
                }
            }

                @Override
                public void onCommand(String command, Bundle bundle, ResultReceiver cb) {
                    //syncposition
                    if(command.equals("doit")){
                        if(cb == null){
                            return;
                        }
                        // report the playback position back to the caller
                        Bundle data= new Bundle();
                        try {
                            // Example: after onSeekTo, seekState is 1, so one -55 is sent,
                            // seekState returns to 0 and seekRequested is cleared. In normal
                            // playback at 83000 ms with no seek pending, a single send with code
                            // 83000 is made.
                            if (seekState == 1) {
                                cb.send(-55, data);
                                seekState = 0;
                            } else if (seekState == -1) {
                                cb.send(-2, data);
                                // The early return skips clearing seekRequested, which is already
                                // false on this path.
                                if(!seekRequested){
                                    return;
                                }
                                cb.send(-55, data);
                            } else {
                                cb.send(mediaPlayer.getCurrentPosition(), data);
                                if(!seekRequested){
                                    return;
                                }
                                cb.send(-55, data);
                            }
                            seekRequested = false;
                        } catch (NullPointerException e) {
                            // With no player, getCurrentPosition throws NullPointerException, and
                            // the caller gets 0.
                            cb.send(0, data);
                        }
                    }
                }

                // Requests by media id are accepted and do nothing.
                @Override
                public void onPlayFromMediaId(String mediaId, Bundle extras) {
                }
    };

    // advance in playlist... check repeat etc
    public void advanceTrack(){
        // Finds the playing entry by matching each playlist id against
        // the metadata's icon URI, the same value onPlay() passes to playSong as the id. Because the
        // match is by id and not by position, "next" stays correct after the list is shuffled
        // under a playing song. If no entry matches, currentIndex is left unchanged.
        for(int i = 0; i < playlist.size(); i++){
            if((mediaSession.getController().getMetadata().getDescription().getIconUri().toString()).
                    equals(playlist.get(i).id)){
                // Worked case for the last entry of 3 songs, index 2. repeatMode 0 or 2 always
                // wraps to index 0. repeatMode 1 wraps only when a user skip set isSkipping and
                // repeatOneArmed is false. A natural completion, with repeatOneArmed true, takes
                // the stop branch.
                if((playlist.size()-1) == i){
                    if( repeatMode == 0
                            || ((repeatMode != 1 || !repeatOneArmed)
                            && (repeatMode != 1 || isSkipping))){
                        currentIndex=0;
                    }
                    else{
                        // End of the list in no-repeat mode: playback stays paused.
                        // resumeRequested makes the next play command restart the current track
                        // through onPlay(), and seekState -1 is what the "doit" command reports as -2.
                        repeatOneArmed = false;
                        resumeRequested = true;
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                        showPlayNotification();
                        seekState = -1;
                        return;
                    }
                    // The wrap branch only sets the index; the caller then publishes metadata and
                    // starts that track.
                    return;
                }

                // In repeatMode 1, onCompletion calls only this method, so after a natural end the
                // next track must be started here. Elsewhere the index is only set, and the caller
                // plays it.
                if(repeatMode == 1 &&
                        repeatOneArmed){
                    currentIndex = i+1;
                    repeatOneArmed = false;
                    playSong(playlist.get(currentIndex).id, playlist.get(currentIndex).path);

                }
                else{
                    currentIndex = i+1;
                }
                return;
            }
        }
    }

    // select the previous song in the playlist
    public void moveToPrevious(){
        // Matches the playing id the same way advanceTrack does. An unmatched id leaves
        // currentIndex unchanged.
        for(int i = 0; i < playlist.size(); i++){
            if((mediaSession.getController().getMetadata().getDescription().getIconUri().toString()).equals(playlist.get(i).id)){
                if(i == 0) {
                    // Moving back from the first entry wraps to the last. With 5 songs, i becomes
                    // 5, and currentIndex becomes 4.
                    i = playlist.size();
                }
                currentIndex = i-1;
                return;
            }
        }
    }

    // show the notification with the play action
    public final void showPlayNotification(){
        // Replaces notification 1 with one offering the play action. Foreground state is left
        // unchanged.
        NotificationCompat.Builder builder = PlayerNotification.build(
                mediaPlayerService.this,
                mediaSession,
                "play",
                channelId);
        builder.setSmallIcon(R.drawable.ic_notf_music);
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(mediaPlayerService.this);
        notificationManager.notify(1, builder.build());
    }

    public final void setPlaybackState(int state) {
        try {
            long validActions;
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                // The two sets differ only in offering pause while playing and play otherwise.
                // Next, previous, stop and seek are always allowed.
                validActions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO
                ;
            }
            else {
                validActions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO
                ;
            }
            long updateTime = SystemClock.elapsedRealtime();
            // Position is reported as unknown with speed 0, so controllers get no position from
            // the state; clients get it from the "doit" command instead.
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                    .setActions(validActions)
                    .setState(state,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                    0f,
                    updateTime)
                    .build();
            mediaSession.setPlaybackState(playbackState);
        }catch (NullPointerException e){}
    }

    // try to play the next track in the list; returns false when there is no list.
    public boolean playNextTrack(){
        // A missing list returns false so the caller can fall back to onSkipToNext, which loads
        // the library.
        if(playlist != null) {
            advanceTrack();
        } else{
            return false;
        }
        // An empty list still returns true, meaning nothing is left to try.
        if(playlist.size() == 0){
            return true;
        }
        // Same out-of-range wrap as in onSkipToNext: an index at or past the end becomes 0.
        if (currentIndex == playlist.size()) {
            currentIndex=0;
        }
        if(currentIndex > playlist.size())
        {
            currentIndex=0;
        }
        updateMetadata(
                Uri.parse(playlist.get(currentIndex).path),
                playlist.get(currentIndex).id);
        try {
            playSong(
                    playlist.get(currentIndex).id,
                    playlist.get(currentIndex).path);
        } catch (Exception e){}
        return true;
    }

    // called by mediaplayer at the end of the song
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks this as a natural end, so advanceTrack applies the no-repeat stop at the last
        // track.
        isSkipping = false;
        if(repeatMode == 0){
            if(playNextTrack()){
            } else{
                sessionCallback.onSkipToNext();
            }
        }else if(repeatMode == 1){
        //comes here when the song completes normally
                mp.reset();
                repeatOneArmed = true;
                advanceTrack();
        } else if(repeatMode == 2){
                // Repeat-one replays the same id and path from the metadata. A user skip still
                // moves on, since skips go through advanceTrack, which does not check for mode 2.
                playSong(
                        mediaSession.getController().getMetadata().getDescription().getIconUri().toString(),
                        mediaSession.getController().getMetadata().getDescription().getMediaUri().toString()
                );
        }
        else{
            sessionCallback.onSkipToNext();
        }
    }

    public void ensurePlayer(){
        // A new player has no listeners. The completion listener is added in onPlay, the prepared
        // listener in onPlayFromUri, and the error listener only in onStartCommand.
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }

    }

    public void setPlaylist(List<Song> songs){
        // Two separate copies, so shuffling playlist leaves the order in originalPlaylist intact.
        // A null list makes addAll throw NullPointerException, which onStartCommand's catch
        // absorbs.
        playlist = new ArrayList<>();
        originalPlaylist = new ArrayList<>();
        playlist.addAll(songs);
        originalPlaylist.addAll(songs);

    }

    /**
     * Every track start goes through here. The path must be a URI string, such as the content URIs
     * that loadSongs builds.
     */
    public void playSong(String id, String path){
        Bundle b = new Bundle();
        b.putString("e", id);
        sessionCallback.onPlayFromUri(Uri.parse(path), b);

    }

    //for handling headset unplugging
    public class NoisyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same "mypreferncestopear" gate as the focus listener. When the key is
            // absent, becoming noisy always pauses.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())){
                SharedPreferences preferences2 =
                        getSharedPreferences("mypreference", MODE_PRIVATE);
                if(preferences2.contains("mypreferncestopear")){
                    //preference set as true or false
                    Boolean preferenceBooleanValue =
                            preferences2
                                    .getBoolean("mypreferncestopear", false);
                    //if its disabled
                    if(!preferenceBooleanValue){
                        return;
                    }
                    if(mediaPlayer == null) {
                        return;
                    }
                }
                else if(mediaPlayer == null) {
                    return;
                }
                // onPause acts only if the player is playing, so an unplug while paused changes
                // nothing.
                sessionCallback.onPause();
            }
        }
    }
    public NoisyReceiver noisyReceiver = new NoisyReceiver();

    //need to update the metadata of this for notification updates to occur
    public final void updateMetadata(Uri uri, String audioId) {
        String path = uri.toString();
        List<Song> songs;
        MediaMetadataCompat.Builder builder;
        Bitmap bm;
        Bitmap customBitmap;
        byte[] rawArt;
        try {
            // This launcher bitmap is replaced by the art bitmap under the same key further down.
            builder = new MediaMetadataCompat.Builder();
            builder.putBitmap(MediaMetadataCompat.
                            METADATA_KEY_DISPLAY_ICON,
                    BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher)
            );
            songs = loadSongs(this);
            String songName="";
            String artistName="";
            String songId="";
            // If several entries share the path, the last one wins. If none matches, title, artist
            // and media id stay empty strings.
            for(int i=0;i<songs.size();i++){
                if(songs.get(i).path.equals(path)){
                    songName= songs.get(i).title;
                    artistName=songs.get(i).artist;
                    songId = songs.get(i).id;
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A source that can't be opened is ignored here, and no embedded art is found for it.
            try {
                retriever.setDataSource(this, Uri.parse(path));
            } catch (Exception e){}

            rawArt = retriever.getEmbeddedPicture();
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            if (null != rawArt) {
                // resize bitmap
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first decode reads only the image bounds, which calculateSampleSize needs to
                // pick a reduction for the notification's large icon size.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, opt);

                opt.inSampleSize = MediaLibrary.calculateSampleSize(
                        opt,
                        getResources().
                                getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                        getResources().getDimensionPixelSize(android.
                                R.dimen.notification_large_icon_height));

                // A sample size of 1 is raised to 2, so the icon is always decoded at no more than
                // half width and height. For example, a 600x600 picture that needs no reduction
                // still decodes at 300x300.
                opt.inSampleSize =
                        opt.inSampleSize == 1
                                ? 2
                                : opt.inSampleSize;

                opt.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeByteArray(
                        rawArt,
                        0, rawArt.length,
                        opt
                );
                final BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                // The second copy for the "bitmap_custom" key is always decoded at a quarter of
                // each dimension.
                options.inSampleSize = 4;

                customBitmap = BitmapFactory.decodeByteArray(rawArt,
                        0, rawArt.length,
                        options);
            } else {
                bm = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher_foreground);
                customBitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher_round);
            }
            try {
                builder.putString(MediaMetadataCompat.
                                METADATA_KEY_DISPLAY_ICON_URI,
                        audioId);

                builder.putString(MediaMetadataCompat
                                .METADATA_KEY_MEDIA_ID,
                        songId);

                builder.putBitmap(MediaMetadataCompat.
                        METADATA_KEY_DISPLAY_ICON, bm);

                builder.putString(MediaMetadataCompat.
                                METADATA_KEY_DISPLAY_TITLE,
                        songName
                );

                builder.putString(MediaMetadataCompat.
                                METADATA_KEY_DISPLAY_SUBTITLE,
                        artistName
                );
                builder.putString(MediaMetadataCompat.
                                METADATA_KEY_MEDIA_URI,
                        path
                );
                // Track number and track count are fixed at 1; the session never describes a
                // position in the queue.
                builder.putLong(MediaMetadataCompat.
                        METADATA_KEY_TRACK_NUMBER, 1);
                // When called from onPlayFromUri(), prepare() has already run, so this is the new track's
                // length in milliseconds; METADATA_KEY_DURATION itself stays -1.
                builder.putLong("duration_custom",
                        mediaPlayer.getDuration());
                builder.putBitmap("bitmap_custom", customBitmap);
                builder.putLong
                        (MediaMetadataCompat
                                        .METADATA_KEY_NUM_TRACKS,
                                1);
                builder.putLong
                        (MediaMetadataCompat
                                        .METADATA_KEY_DURATION,
                                -1);
                mediaSession
                        .setMetadata(builder.build());
            }catch (NullPointerException e){}

        }catch (NullPointerException e){}
    }

    public void cancelSleepTimer(){
        // Stores 0 under "mypreferencetimermy" and cancels the running timer. It also runs before
        // a new timer is set and in onDestroy.
        sleepTimerOff = true;
        SharedPreferences preferences = getSharedPreferences("mypreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mypreferencetimermy", 0);
        editor.apply();
        if(sleepTimer != null)
            sleepTimer.cancel();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Without storage permission on Android 6.0 and later the service is stopped through onStop(),
        // yet the intent below is still processed.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M) {
            // Without storage permission on API 23 and later the service stops itself. Any
            // exception from onStop is swallowed, and the intent is still dispatched below.
            if (!permissionChecker.
                    hasStoragePermissions
                            (this)) {
                try {
                    sessionCallback.onStop();
                } catch (Exception e){}
            }
        }
        // Media button intents are routed to the session callback here; other intents pass through
        // unchanged.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        if(mediaPlayer!=null) {
            // Attached only to the player that exists now; a player made later by ensurePlayer
            // gets none until the next start command.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopForeground(true);

                    stopSelf();
                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // calls onCompletion on the listener it has.
                    return false;
                }
            });
        }
        // A null intent or a missing action throws NullPointerException at getAction, which the
        // catch at the end absorbs, so no action runs.
        try {
            if (intent.getAction().
                    equals("com.gartanex.newplayer.action.startforeground")) {
                resumeRequested = false;
                // This action only loads the list and does not play. With shuffle on, the list is
                // shuffled and "positionfrom" is not read.
                if (shuffleEnabled) {
                    setPlaylist((List<Song>) intent.
                            getSerializableExtra(
                                    "listtheree")
                    );
                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                }else{
                    setPlaylist((List<Song>) intent.
                            getSerializableExtra(
                                    "listtheree")
                    );

                    currentIndex = intent.getExtras().getInt("positionfrom");
                }
            } else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.notshowplayer")) {
                resumeRequested = false;
                setPlaylist((List<Song>) intent.
                        getSerializableExtra(
                                "listtheree")
                );
                currentIndex = intent.getExtras().
                        getInt("positionfrom");
                // The chosen song starts first and the rest is shuffled afterwards, so the
                // requested track plays even with shuffle on.
                playSong(
                        playlist.get(currentIndex).id,
                        playlist.get(currentIndex).path
                );
                if(shuffleEnabled && (playlist.size() > 1)) {
                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.shuffleoutaction")) {
                resumeRequested = false;
                // Index 2 is used only when the library has more than 2 songs. For 10 songs, the
                // list is shuffled and its third entry plays.
                currentIndex = 2;
                setPlaylist(loadSortedSongs(mediaPlayerService.this));
                if (playlist.size() != 0 && playlist.size() > 2) {
                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    playSong(
                            playlist.get(currentIndex).id,
                            playlist.get(currentIndex).path
                    );
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.shuffleoutactionforicpages")) {
                resumeRequested = false;
                setPlaylist((List<Song>) intent
                        .getSerializableExtra(
                                "datafromicalbum"));
                currentIndex = 0;
                if (playlist.size() != 0) {
                    SharedPreferences preferences =
                            getSharedPreferences(
                                    "mypreference",
                                    MODE_PRIVATE);
                    SharedPreferences.Editor editor =
                            preferences.edit();
                    // Shuffle chosen here is saved, so onCreate turns it back on after a restart.
                    editor.putString("myshufflecheck",
                            "open");
                    editor.apply();
                    sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    playSong(
                            playlist.get(currentIndex).id,
                            playlist.get(currentIndex).path
                    );
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.stopactionn")) {
                sessionCallback.onStop();
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.controlactionforsleeptimer")) {
                if(!isForeground){
                    cancelSleepTimer();
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.stoptimer")) {
                cancelSleepTimer();
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.next")) {
                // Shuffle runs before the index is chosen, so index 1 picks the second entry of
                // the shuffled order.
                setPlaylist(loadSortedSongs(mediaPlayerService.this));
                if(playlist.size() > 0) {
                    if (playlist.size() > 1) {
                        if (shuffleEnabled) {
                            sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                        }
                        // Same rule as onSkipToNext() with no list: start at the second entry, or at the only
                        // one.
                        currentIndex = 1;
                    } else {
                        currentIndex = 0;
                    }
                    playSong(
                            playlist.get(currentIndex).id,
                            playlist.get(currentIndex).path
                    );
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.pause")) {
                // The first library entry starts before the rest is shuffled.
                currentIndex = 0;
                setPlaylist(loadSortedSongs(mediaPlayerService.this));
                if(playlist.size() != 0) {
                    playSong(playlist.get(currentIndex).id,
                            playlist.get(currentIndex).path);
                    if(shuffleEnabled && (playlist.size() > 1)) {
                        sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    }
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.realsortdurationchanged")) {
                resumeRequested = false;
                // Acts only when the current list came from loadSortedSongs, whose entries carry
                // marked = true. Lists passed in by intent keep their order.
                if(playlist != null && playlist.size() > 0 && playlist.get(0).marked) {
                    if (shuffleEnabled) {
                        // With shuffle on, only the saved order is refreshed, so the new sort
                        // applies when shuffle is turned off. Without shuffle, the live list takes
                        // the new order at once.
                        originalPlaylist = new ArrayList<>();
                        originalPlaylist.addAll(
                                loadSortedSongs(mediaPlayerService.this)
                        );
                    } else {
                        playlist = loadSortedSongs(mediaPlayerService.this);
                        originalPlaylist = new ArrayList<>();
                        originalPlaylist.addAll(playlist);
                    }
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.fordelete")) {
                    if(mediaSession !=null) {
                        if(mediaSession.getController().getMetadata()!=null){
                            if(intent.hasExtra("pathstodelete")){
                                ArrayList<String> arraytoremove=
                                        (ArrayList<String>) intent.getSerializableExtra("pathstodelete");
                                // Deleting the playing file stops the service before the lists are
                                // pruned.
                                if(arraytoremove.contains((mediaSession.getController().getMetadata().getDescription().getMediaUri().
                                        toString().trim()))){
                                    sessionCallback.onStop();
                                }
                                if(originalPlaylist!=null) {
                                    // Matches are collected first and removed together, so removal
                                    // never shifts indexes during the scan.
                                    List<Song> songsToRemove = new ArrayList<>();
                                    for (int i = 0; i < originalPlaylist.size(); i++) {
                                        if(arraytoremove.contains
                                                (originalPlaylist.get(i).path)){
                                            songsToRemove.add(originalPlaylist.get(i));
                                        }
                                    }
                                    originalPlaylist.removeAll(songsToRemove);
                                }
                            }
                            else if(intent.hasExtra("pathtodelete1")){
                                if(mediaSession.getController().getMetadata().getDescription().getMediaUri().toString().trim().
                                        equals(intent.
                                                getExtras().
                                                getString("pathtodelete1").trim())){
                                    sessionCallback.onStop();
                                }
                                if(originalPlaylist!=null) {
                                    for (int i = 0; i < originalPlaylist.size(); i++) {
                                        if (originalPlaylist.get(i).path.
                                                equals(intent.
                                                        getExtras().
                                                        getString("pathtodelete1"))) {
                                            // The single-path form removes only the first entry
                                            // with that path.
                                            originalPlaylist.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The live list is rebuilt from the pruned original order, or from a fresh
                    // library load, so any shuffle order is lost after a delete.
                    if(originalPlaylist == null) {
                        playlist = loadSortedSongs(mediaPlayerService.this);
                    }
                else {
                        playlist.clear();
                        playlist.addAll(originalPlaylist);
                    }
            }

            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.zaction")) {
                resumeRequested = false;
                setPlaylist((List<Song>) intent.
                        getSerializableExtra("data"));
                currentIndex = intent.getExtras().getInt("pos");
                // The song at "pos" starts first, and the list is shuffled afterwards.
                if(playlist.size() != 0){
                    playSong(
                            playlist.get(currentIndex).id,
                            playlist.get(currentIndex).path
                    );
                    if(shuffleEnabled) {
                        sessionCallback.onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
                    }
                }
            }
            else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.setsleeptimer")) {
                // Any timer already running is cancelled before a new one starts.
                cancelSleepTimer();
                int minuteFor = intent.getExtras().
                        getInt("minutefrom");
                sleepTimerOff = false;
                // Only 1 to 60 minutes start a timer. Minutes are converted to milliseconds, so 15
                // becomes 15 * 60 * 1000 = 900000, and 10 * 1000 is passed as the second value.
                if (minuteFor < 61 && minuteFor > 0) {
                    sleepTimer = new
                            SleepTimer(
                            mediaPlayerService
                                    .this, minuteFor * 60 * 1000, 10 * 1000);
                    sleepTimer.start();
                }
            } else if (intent.getAction().equals(
                    "com.gartanex.newplayer.action.getpos")) {
                // Copies the current position and duration into the static fields for readers
                // outside the service.
                if (mediaPlayer != null) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();
                }
            }
        } catch (NullPointerException e) {}
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns every MediaStore entry flagged as music, in the provider's default order. Each
     * song's path is the content URI built from its _ID, read as column 4, rather than a file
     * path. A null cursor gives an empty list.
     */
    public List<Song> loadSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection = {
                android.provider.MediaStore.Audio.Media.DATA,
                android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media.ALBUM,
                android.provider.MediaStore.Audio.Media.ARTIST,
                android.provider.MediaStore.Audio.Media._ID
        };
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                // PATH
                long id = Long.parseLong(cursor.getString(4));
                Uri mUri = ContentUris.withAppendedId(uri, id);
                String path = mUri.toString();
                //TITLE
                String title = cursor.getString(1);
                //ARTIST
                String artist = cursor.getString(3);
                //id
                String songId = cursor.getString(4);
                song.title=title;
                song.artist=artist;
                song.path=path;
                song.id=songId;

                songs.add(song);
            }
            cursor.close();
        }
        return songs;
    }

    /**
     * The sort order joins the "mysortpreference" column name and the "mysortazzacontrol"
     * direction with a space. Each song is marked, which is how the "realsortdurationchanged"
     * action recognises lists built here.
     */
    public List<Song> loadSortedSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        SharedPreferences pref =
                getSharedPreferences("mypreference",MODE_PRIVATE);
        String sortColumn = pref.getString("mysortpreference",null);
        String sortDirection = pref.getString("mysortazzacontrol",null);
        String sortOrder = sortColumn+" "+sortDirection;
        uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = android.provider.MediaStore.Audio.Media.IS_MUSIC +" != 0";
        // TITLE fills both columns 0 and 1; only columns 1, 3 and 4 are read below.
        String[] projection = {
                android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media.ALBUM,
                android.provider.MediaStore.Audio.Media.ARTIST,
                android.provider.MediaStore.Audio.Media._ID
        };
        Cursor cursor = resolver.query(uri, projection, selection, null, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                // PATH
                    long id = Long.parseLong(cursor.getString(4));
                    Uri mUri = ContentUris.withAppendedId(uri, id);
                    String path = mUri.toString();
                    //TITLE
                    String title = cursor.getString(1);
                    //ARTIST
                    String artist = cursor.getString(3);
                    //id
                    String songId = cursor.getString(4);
                    song.title=title;
                    song.artist=artist;
                    song.path=path;
                    song.id=songId;
                    song.marked=true;
                    songs.add(song);
            }
            cursor.close();
        }
        return songs;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Only callers from this app get a browsable root. Any other package gets null, which
        // refuses its connection.
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            // Allows all callers from same package to get full
            // MediaItem information.
            return new BrowserRoot(
                    getString(R.string.app_name),
                    null);
        }
        return null;
    }

    // Nothing subscribes to the browser tree, so the children list is always empty.
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every prepared track goes through onPlay(), so focus and notification handling run for each
        // track.
        sessionCallback.onPlay();
    }



    @Override
    public void onDestroy() {
        // Releases the player, then the sleep timer, then the noisy receiver and the session, then
        // the audio focus. Focus is abandoned with the call matching how onPlay requested it on
        // this API level.
        super.onDestroy();
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelSleepTimer();
        unregisterReceiver(noisyReceiver);
        mediaSession.release();
        try {
            unregisterReceiver(registeredReceiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                try {
                    // focusRequest is set only after onPlay has requested focus, and audioManager
                    // is assigned at that point too.
                    audioManager.abandonAudioFocusRequest(
                            focusRequest);
                } catch (NullPointerException e){}
            }
        }
        else{
            if(focusChangeListener!=null) {
                try {
                    audioManager.abandonAudioFocus(
                            focusChangeListener);
                } catch (Exception e){}
            }
        }
        // Removes notification 1, the id used for every notification and for startForeground.
        NotificationManagerCompat.from(this).cancel(1);
    }


}
