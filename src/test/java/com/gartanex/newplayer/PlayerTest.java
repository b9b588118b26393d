/*
 * Tests the player screen opened by tapping a song on main page 0: what it shows, the play, pause,
 * next, previous and swipe controls, seeking, repeat and shuffle, sharing and adding to a
 * playlist, and that only one progress runner stays queued. tapSong builds fresh Screens, launches
 * the app and keeps the opened MainPlayer in player. playing asks the service which track is
 * actually sounding, so a paused player reads as null.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.column;
import static com.gartanex.newplayer.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.dialog.AddToPlaylistDialog;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainPlayer player;

    @Test
    public void tappingASongOpensThePlayerAndPlaysIt() throws Exception {
        tapSong(1);
        assertEquals("Coffee Song", playing(s));
        assertEquals("Coffee Song", text(player, R.id.mainplayersongsname));
        assertEquals("Anna Blue", text(player, R.id.mainplayerartistname));
        // textView3 shows the track length: 150000 ms is 2 minutes 30 seconds.
        assertEquals("02:30", text(player, R.id.textView3));
    }

    @Test
    public void playPauseNextPreviousAndSwipes() throws Exception {
        tapSong(1);
        s.click(player.playPauseButton);
        assertEquals(null, playing(s));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, player.mediaController.getPlaybackState().getState());
        s.click(player.playPauseButton);
        assertEquals("Coffee Song", playing(s));

        s.click(player.nextButton);
        assertEquals("Early Train", playing(s));
        assertEquals("Early Train", text(player, R.id.mainplayersongsname));
        s.click(player.nextButton); // a second tap within a second is dropped
        assertEquals("Early Train", playing(s));
        // Waiting a second between steps lets each next command through.
        s.phone.idleFor(Duration.ofSeconds(1));
        // A swipe from x = 600 to 200, right to left, moves to the next track; the reverse swipe
        // goes back.
        fling(600, 200);
        assertEquals("Moon River Road", playing(s));
        s.phone.idleFor(Duration.ofSeconds(1));
        fling(200, 600);
        assertEquals("Early Train", playing(s));
        s.phone.idleFor(Duration.ofSeconds(1));
        s.click(player.previousButton);
        assertEquals("Coffee Song", playing(s));
        assertEquals("Coffee Song", text(player, R.id.mainplayersongsname));
    }

    @Test
    public void seekMovesPlaybackAndTheShownTime() throws Exception {
        tapSong(1);
        seek(95_000);
        // Positions are in milliseconds; 95000 / 1000 = 95 seconds.
        assertEquals(95, s.phone.service.get().mediaPlayer.getCurrentPosition() / 1000);
        s.phone.idleFor(Duration.ofMillis(500));
        // After 500 ms the shown time and the seek bar catch up: 95 seconds reads 01:35.
        assertEquals("01:35", text(player, R.id.textView2));
        assertEquals(95, player.seekBar.getProgress() / 1000);
    }

    @Test
    public void repeatNoneOneAllDecideWhatFollowsTheEndOfATrack() throws Exception {
        tapSong(4);
        // Row 4 is Pebble; its end moves on to Wheat, and the end of Wheat, the last track, stops
        // playback under the starting repeat mode.
        endTrack();
        assertEquals("Wheat", playing(s));
        endTrack();
        assertEquals(null, playing(s));
        s.click(player.playPauseButton);
        assertEquals("Wheat", playing(s));

        // Each repeat tap moves one step through none, one and all and toasts the new mode; under
        // all, the end of Wheat wraps to Big Rock, and the final mode is saved under
        // myrepeatmodekey.
        s.click(player.repeatButton);
        assertEquals("one", ShadowToast.getTextOfLatestToast());
        endTrack();
        assertEquals("Wheat", playing(s));
        s.click(player.repeatButton);
        assertEquals("all", ShadowToast.getTextOfLatestToast());
        endTrack();
        assertEquals("Big Rock", playing(s));
        s.click(player.repeatButton);
        assertEquals("none", ShadowToast.getTextOfLatestToast());
        assertEquals("none", Screens.prefs().getString("myrepeatmodekey", null));
    }

    @Test
    public void shuffleShufflesTheQueueAndNextFollowsIt() throws Exception {
        tapSong(1);
        List<String> listed = titles(s.phone.service.get().playlist);
        s.click(player.shuffleButton);
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        assertEquals("open", Screens.prefs().getString("myshufflecheck", null));
        List<String> queue = titles(s.phone.service.get().playlist);
        // Shuffle keeps the same songs in a new order, compared as sets, and leaves the current
        // track playing.
        assertEquals(new TreeSet<>(listed), new TreeSet<>(queue));
        assertEquals("Coffee Song", playing(s));
        s.click(player.nextButton);
        // Next follows the shuffled queue, wrapping to its start: if Coffee Song were last in a
        // queue of 6, (5 + 1) % 6 = 0.
        assertEquals(queue.get((queue.indexOf("Coffee Song") + 1) % queue.size()), playing(s));

        s.click(player.shuffleButton);
        assertEquals("Shuffle off", ShadowToast.getTextOfLatestToast());
        // Turning shuffle off restores the original order exactly.
        assertEquals(listed, titles(s.phone.service.get().playlist));
    }

    @Test
    public void shareAndAddToPlaylistTakeThePlayingSong() throws Exception {
        tapSong(1);
        // Next comes first, so the share and add actions must use Early Train, not the tapped
        // song.
        s.click(player.nextButton);
        s.click(player.shareButton);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share intent sits inside a chooser intent, and its stream URI resolves to Early
        // Train's library row.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList("Early Train"), column(stream, "title"));

        s.click(player.addToListButton);
        AddToPlaylistDialog dialog = (AddToPlaylistDialog) player.getSupportFragmentManager().findFragmentByTag("tag91");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog gets the song id as the last path segment of the same URI.
        assertEquals(stream.getLastPathSegment(), dialog.getArguments().getString("songid"));
    }

    @Test
    public void oneProgressRunnerAfterATrackEndsAndAfterAPauseWithoutAStop() throws Exception {
        tapSong(1);
        assertEquals(1, progressRunners());
        endTrack();
        assertEquals("Early Train", playing(s));
        assertEquals(1, progressRunners());
        // Pausing and resuming without a stop must not queue a second runner.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        s.phone.idleFor(Duration.ofSeconds(1));
        assertEquals(1, progressRunners());
    }

    /** How many progress runners of the player screen wait on the main thread. */
    private int progressRunners() {
        int runners = 0;
        // Walks the main looper's pending messages through the MessageQueue fields mMessages and
        // next, counting those whose callback is the screen's seekbarRunner.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            runners += m.getCallback() == player.seekbarRunner ? 1 : 0;
        }
        return runners;
    }

    private void tapSong(int row) throws Exception {
        s = new Screens(folder);
        MainActivity main = s.launch();
        s.click(Screens.row(Screens.list(main, 0), row));
        player = s.phone.openStarted();
        s.phone.idleFor(Duration.ofSeconds(1));
    }

    /** The user drags the seek bar to this position. */
    private void seek(int ms) {
        // The calls follow the order of a real drag: start tracking, move, stop tracking; idle
        // then runs the work the seek posts.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(ms);
        listener.onStopTrackingTouch(player.seekBar);
        s.phone.idle();
    }

    /** Seeks to a second before the end of the track and lets it end. */
    private void endTrack() {
        // For Coffee Song, 150000 - 1000 = 149000 ms; two idle seconds then carry playback past
        // the end.
        seek(s.phone.service.get().mediaPlayer.getDuration() - 1000);
        s.phone.idleFor(Duration.ofSeconds(2));
    }

    /** A quick horizontal swipe across the empty middle of the player. */
    private void fling(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs at y = 300 over 40 ms with a midpoint move, e.g. 600 to 400 to 200.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        s.phone.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title of the track the service is playing, or null when nothing plays. */
    static String playing(Screens s) {
        MediaPlayer mp = s.phone.service.get().mediaPlayer;
        // Null also covers a service whose player has been released; otherwise the source URI is
        // queried for its title.
        return mp != null && mp.isPlaying()
                ? column(shadowOf(mp).getSourceUri(), "title").stream().findFirst().orElse(null) : null;
    }
}
