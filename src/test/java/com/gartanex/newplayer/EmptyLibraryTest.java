/*
 * Starts the app through the splash screen with storage access allowed but an empty Music folder.
 * It then checks that all five pages list nothing and the bar shows no title or artist. Searching,
 * or tapping the bar, play and next, must neither open a screen nor start playback.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.SplashActivity;
import host.Phone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyLibraryTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void noMusicGivesEmptyPagesAndAnEmptyBarThatPlaysNothing() throws Exception {
        Phone phone = new Phone(folder.newFolder("Music"));
        phone.allowStorage();
        Robolectric.buildActivity(SplashActivity.class).setup();
        phone.idle();
        MainActivity main = phone.openStarted();
        // Pages 0 to 4 are the five pages of the main screen's pager.
        for (int page = 0; page < 5; page++) {
            RecyclerView list = Screens.list(main, page);
            assertEquals("page " + page, 0, list.getAdapter().getItemCount());
        }
        assertEquals("", main.titleText.getText().toString());
        assertEquals("", main.artistText.getText().toString());

        ((SearchView) main.findViewById(R.id.menuSearch)).setQuery("a", false);
        main.bottomBar.performClick();
        main.playPauseButton.performClick();
        main.nextButton.performClick();
        phone.idle();
        // Tapping the bar with nothing loaded must not start another screen.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertFalse(phone.service.get().mediaPlayer.isPlaying());
    }
}
