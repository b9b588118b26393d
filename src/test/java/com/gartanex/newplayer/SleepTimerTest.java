/*
 * Checks the sleep timer on the settings page. It counts down in whole minutes, stops playback and
 * the foreground service when it runs out, and can be stopped early. playAndOpenTimer sets the
 * shared fields in order, so every test calls it first; openSettings and openTimer then reuse main
 * and settings. Time passes only through phone.idleFor.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.SettingsPage;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;
    SettingsPage settings;
    MainPlayer player;
    mediaPlayerService service;

    /** Plays the first song, opens the settings from the main screen and there the sleep timer dialog. */
    private Dialog playAndOpenTimer() throws Exception {
        s = new Screens(folder);
        main = s.launch();
        service = s.phone.service.get();
        RecyclerView list = Screens.list(main, 0);
        // Tapping a song row opens the player, which is kept so its play button can be pressed
        // later.
        s.click(Screens.row(list, 0));
        player = s.phone.openStarted();
        openSettings();
        return openTimer();
    }

    private void openSettings() throws Exception {
        // Settings are opened from the main screen under the player. Each call starts a new
        // settings page and replaces the settings field.
        s.click(main.findViewById(R.id.toolbarsettings));
        settings = s.phone.openStarted();
    }

    private Dialog openTimer() {
        s.click(settings.findViewById(R.id.setsleeptimer));
        // The timer dialog is taken as the latest dialog.
        return Screens.dialog();
    }

    private String timerText() {
        return ((TextView) settings.findViewById(R.id.sleeptimertext)).getText().toString();
    }

    @Test
    public void settingsShowMinutesLeftPlaybackStopsWhenTheyRunOutAndPlayStartsTheTrackAgain() throws Exception {
        Dialog dialog = playAndOpenTimer();
        // One tap on plus makes the timer show 4 minutes.
        s.click(dialog.findViewById(R.id.timerplusbutton));
        assertEquals("4", ((TextView) dialog.findViewById(R.id.timertext)).getText().toString());
        s.click(dialog.findViewById(R.id.starttimerbutton));
        assertEquals("4 min", timerText());

        // After 100 s of 240 s, 140 s are left and the page shows "2 min", so the time left is
        // shown in whole minutes rounded down.
        s.phone.idleFor(Duration.ofSeconds(100));
        openSettings();
        assertEquals("2 min", timerText());
        // 235 s have now passed: five seconds are still left, and the song plays.
        s.phone.idleFor(Duration.ofSeconds(135));
        assertTrue(service.mediaPlayer.isPlaying());
        // 245 s have now passed, more than four minutes. The player is released to null, the
        // session reports paused and the service leaves the foreground.
        s.phone.idleFor(Duration.ofSeconds(10));
        assertNull(service.mediaPlayer);
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                service.mediaSession.getController().getPlaybackState().getState());
        assertTrue(shadowOf(service).isForegroundStopped());
        openSettings();
        assertEquals("Not active", timerText());

        // Pressing play after the timer ran out makes a new player, so playback starts again and
        // the service is back in the foreground.
        s.click(player.playPauseButton);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Coffee Song", service.mediaSession.getController().getMetadata()
                .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void stoppingTheTimerKeepsPlayback() throws Exception {
        Dialog dialog = playAndOpenTimer();
        // Starts the timer at its default value, without changing it.
        s.click(dialog.findViewById(R.id.starttimerbutton));
        // While a timer runs, the dialog shows its stop button.
        View stop = openTimer().findViewById(R.id.stoptimerbutton);
        assertEquals(View.VISIBLE, stop.getVisibility());
        s.click(stop);
        assertEquals("Sleep timer stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("Not active", timerText());

        // Three minutes later, the stopped timer has not paused playback.
        s.phone.idleFor(Duration.ofMinutes(3));
        assertTrue(service.mediaPlayer.isPlaying());
    }
}
