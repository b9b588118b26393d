/*
 * Robolectric tests for MainActivity's bottom bar: its title, artist and play/pause icon, its
 * play, pause and next buttons, and tapping it to open MainPlayer. launch() starts the app through
 * Screens over a temporary folder and idles one second before each test. playing and text come
 * from PlayerTest, and playing(s) is null while nothing plays.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.PlayerTest.playing;
import static com.gartanex.newplayer.PlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;

    @Test
    public void barShowsThePlayingTrackAndPlaysPausesAndSkips() throws Exception {
        launch();
        // Before anything plays, the bar already shows the first song.
        assertEquals("Big Rock", text(main, R.id.bottomsarkiad));
        // From the first song, next plays the second song and flips the icon to pause.
        s.click(main.nextButton);
        assertEquals("Coffee Song", playing(s));
        assertBar("Coffee Song", "Anna Blue", R.drawable.iconwhitepause);

        s.click(main.playPauseButton);
        assertEquals(null, playing(s));
        assertBar("Coffee Song", "Anna Blue", R.drawable.iconwhiteplay);
        s.click(main.playPauseButton);
        assertEquals("Coffee Song", playing(s));
        s.click(main.nextButton); // within a second of the last next: dropped
        assertEquals("Coffee Song", playing(s));
        // Waiting one second ends the drop window, so this next is accepted.
        s.phone.idleFor(Duration.ofSeconds(1));
        s.click(main.nextButton);
        assertEquals("Early Train", playing(s));
        assertBar("Early Train", "Anna Blue", R.drawable.iconwhitepause);
    }

    @Test
    public void tappingTheBarOpensThePlayerOnThePlayingTrackWithoutRestartingIt() throws Exception {
        launch();
        s.click(main.playPauseButton);
        assertEquals("Big Rock", playing(s));
        // Five seconds of playback put the position at 5000 ms or more. The opened player must
        // keep that position rather than restart the track.
        s.phone.idleFor(Duration.ofSeconds(5));
        s.click(main.bottomBar);
        MainPlayer player = s.phone.openStarted();
        s.phone.idleFor(Duration.ofMillis(500));
        assertEquals("Big Rock", playing(s));
        assertEquals("Big Rock", text(player, R.id.mainplayersongsname));
        assertEquals("Bruno Grey", text(player, R.id.mainplayerartistname));
        // textView3 shows the total length and textView2 the elapsed time, both as mm:ss; 03:30 is
        // 210 s.
        assertEquals("03:30", text(player, R.id.textView3));
        assertEquals("00:05", text(player, R.id.textView2));
        assertTrue(s.phone.service.get().mediaPlayer.getCurrentPosition() >= 5000);
        // The player's button pauses the same service the bar started.
        s.click(player.playPauseButton);
        assertEquals(null, playing(s));
    }

    @Test
    public void beforeAnythingPlaysTheBarOpensThePlayerPausedOnTheFirstSong() throws Exception {
        launch();
        s.click(main.bottomBar);
        MainPlayer player = s.phone.openStarted();
        assertEquals(null, playing(s));
        assertEquals("Big Rock", text(player, R.id.mainplayersongsname));
        // Opened from the bar before any playback, the player starts paused at 00:00, and its
        // button starts the first song.
        assertEquals("00:00", text(player, R.id.textView2));
        assertEquals("03:30", text(player, R.id.textView3));
        s.click(player.playPauseButton);
        assertEquals("Big Rock", playing(s));
    }

    private void launch() throws Exception {
        s = new Screens(folder);
        main = s.launch();
        s.phone.idleFor(Duration.ofSeconds(1));
    }

    private void assertBar(String title, String artist, int icon) {
        assertEquals(title, text(main, R.id.bottomsarkiad));
        assertEquals(artist, text(main, R.id.bottomsarkici));
        // Compares the resource the icon drawable was created from, so the check is about which
        // icon is set, not its pixels.
        assertEquals(icon, shadowOf(main.playPauseButton.getDrawable()).getCreatedFromResId());
    }
}
