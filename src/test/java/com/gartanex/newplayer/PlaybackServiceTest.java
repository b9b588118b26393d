/*
 * Tests mediaPlayerService through the app's screens: the media notification and its buttons, what
 * follows the end of a track under each repeat mode, pausing on unplugged headphones, audio focus
 * loss and calls, and skipping unreadable tracks. Each test builds Screens in phone. play then
 * launches the app, keeps the main screen and the service in fields, and taps a row of the
 * title-sorted songs page, so row 1 is Coffee Song and row 4 Pebble. playing and state read the
 * service's media session, which the notification and other controllers also see.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Switch;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.SettingsPage;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;
    mediaPlayerService service;

    @Before
    public void phone() throws Exception {
        s = new Screens(folder);
    }

    /** Launches the app and taps the song at this row of the songs page; returns the player screen. */
    private MainPlayer play(int row) throws Exception {
        main = s.launch();
        service = s.phone.service.get();
        RecyclerView list = Screens.list(main, 0);
        s.click(Screens.row(list, row));
        return s.phone.openStarted();
    }

    private String playing() {
        // Reads the display title from the session metadata, so it reports the current track even
        // while paused.
        return service.mediaSession.getController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
    }

    private int state() {
        return service.mediaSession.getController().getPlaybackState().getState();
    }

    private List<String> actions(Notification n) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action a : n.actions) {
            titles.add(a.title.toString());
        }
        return titles;
    }

    @Test
    public void tappedSongPlaysInForegroundWithMediaNotificationWhoseButtonsWork() throws Exception {
        play(1);
        assertTrue(service.mediaPlayer.isPlaying());
        // 150000 ms is Coffee Song's 2:30, the length the player screen also shows.
        assertEquals(150000, service.mediaPlayer.getDuration());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Coffee Song", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Anna Blue", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals("mychannelid", n.getChannelId());
        assertEquals(Notification.MediaStyle.class.getName(), n.extras.getString(NotificationCompat.EXTRA_TEMPLATE));
        assertEquals(Arrays.asList("Previous", "Pause", "Next"), actions(n));

        // actions[1] is Pause; sending it must pause the player and relabel the action as Play.
        n.actions[1].actionIntent.send();
        s.phone.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        // The updated notification is looked up under id 1.
        Notification paused = shadowOf(s.phone.app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(Arrays.asList("Previous", "Play", "Next"), actions(paused));

        // actions[2] is Next, which moves from Coffee Song to Early Train and plays.
        paused.actions[2].actionIntent.send();
        s.phone.idle();
        assertEquals("Early Train", playing());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void trackEndFollowsRepeatModeNoneOneAll() throws Exception {
        MainPlayer player = play(4);
        // 231 seconds carry playback past the end of Pebble into Wheat.
        s.phone.idleFor(Duration.ofSeconds(231));
        assertEquals("Wheat", playing());
        assertTrue(service.mediaPlayer.isPlaying());
        // Another 251 seconds end Wheat, the last track; with the default repeat mode playback
        // stops there and stays on Wheat, paused.
        s.phone.idleFor(Duration.ofSeconds(251));
        assertEquals("Wheat", playing());
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        // The first repeat tap selects one, as PlayerTest's toasts show, so Wheat restarts instead
        // of stopping; a position under 2 seconds shows the restart.
        s.click(player.repeatButton);
        s.click(player.playPauseButton);
        assertTrue(service.mediaPlayer.isPlaying());
        s.phone.idleFor(Duration.ofSeconds(251));
        assertEquals("Wheat", playing());
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.getCurrentPosition() < 2000);

        // The second tap selects all, so the end of Wheat wraps to the first track, Big Rock.
        s.click(player.repeatButton);
        s.phone.idleFor(Duration.ofSeconds(250));
        assertEquals("Big Rock", playing());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void unpluggingHeadphonesPausesOnlyWhenTheSettingIsOn() throws Exception {
        play(1);
        s.click(main.findViewById(R.id.toolbarsettings));
        SettingsPage settings = s.phone.openStarted();
        Switch stopEar = settings.findViewById(R.id.earstop);
        // The setting starts off, so the noisy broadcast must leave playback running.
        assertFalse(stopEar.isChecked());
        s.phone.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        s.phone.idle();
        assertTrue(service.mediaPlayer.isPlaying());

        // Turning the switch on makes the same broadcast pause playback.
        s.click(stopEar);
        s.phone.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        s.phone.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void anotherAppTakingAudioFocusPausesAndPlayAsksForItAgain() throws Exception {
        MainPlayer player = play(1);
        ShadowAudioManager audio = shadowOf(s.phone.app.getSystemService(AudioManager.class));
        ShadowAudioManager.AudioFocusRequest first = audio.getLastAudioFocusRequest();
        // The listener is taken from the focus request made when playback started, and a permanent
        // loss is delivered to it.
        first.audioFocusRequest.getOnAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        s.phone.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        s.click(player.playPauseButton);
        assertTrue(service.mediaPlayer.isPlaying());
        // Resuming makes a new focus request rather than reusing the first one.
        assertNotSame(first, audio.getLastAudioFocusRequest());
    }

    @Test
    public void aCallPausesPlaybackUntilItEndsButAPauseOfTheUsersOwnStays() throws Exception {
        MainPlayer player = play(1);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(s.phone.app.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener();
        // A transient loss pauses at once, without idling, and the gain that follows resumes
        // playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        s.phone.idle();
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        s.click(player.playPauseButton); // before the call
        // The loss and gain that follow must not undo that pause.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        s.phone.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        s.click(player.playPauseButton);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A tap during the loss also leaves playback stopped when focus returns.
        s.click(player.playPauseButton); // during the call
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        s.phone.idle();
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    public void unreadableTrackIsSkippedButFiveFailuresInARowStopTrying() throws Exception {
        // Coffee Song fails to load, so tapping it skips on to Early Train, which plays.
        unreadable("Coffee Song");
        MainPlayer player = play(1);
        assertEquals("Early Train", playing());
        assertTrue(service.mediaPlayer.isPlaying());

        // These four are every track other than Early Train, so Next meets only unreadable tracks;
        // together with Coffee Song that makes five failures in a row, and playback stops.
        unreadable("Moon River Road", "Pebble", "Wheat", "Big Rock");
        s.click(player.nextButton);
        assertFalse(service.mediaPlayer.isPlaying());
    }

    /** Makes the songs with these titles fail to load, as files that can't be read. */
    private void unreadable(String... titles) {
        // Each title is looked up for its _ID, and an IOException is registered for the content
        // URI built from it, the same kind of source URI the player is given for a song. It must
        // run before the song is loaded to take effect, and a title missing from the library makes
        // getLong fail on the empty cursor.
        Uri songs = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        for (String title : titles) {
            try (Cursor c = s.phone.app.getContentResolver().query(songs, new String[] {MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.TITLE + " = ?", new String[] {title}, null)) {
                c.moveToFirst();
                ShadowMediaPlayer.addException(DataSource.toDataSource(s.phone.app,
                        ContentUris.withAppendedId(songs, c.getLong(0))), new IOException("unreadable"));
            }
        }
    }
}
