/*
 * Tests the path from the splash screen through the storage permission screen to the main screen.
 * Granting access opens the main screen on the page saved as the first screen. A permission screen
 * opened with access already allowed moves on at once, and a denial keeps it open with nothing
 * started.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import app.fragments.AlbumsFragment;
import app.fragments.ArtistsFragment;
import app.fragments.MainFragment;
import app.fragments.PlaylistsFragment;
import app.fragments.SongsFragment;
import com.gartanex.newplayer.pages.PermissionfirstActivity;
import com.gartanex.newplayer.pages.SplashActivity;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutPermissionShowsPermissionScreenThenMainScreenOnTheChosenPage() throws Exception {
        Screens s = new Screens(folder);
        // ALBUMS is saved as the first screen before launch, so the pager should open on index 2,
        // where AlbumsFragment sits.
        Screens.prefs().edit().putString("myfirstscreenpreference", "ALBUMS").commit();
        // Storage is not allowed in this test, so the splash screen starts the permission screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        s.phone.idle();
        Activity permission = s.phone.openStarted();
        assertTrue(permission instanceof PermissionfirstActivity);

        s.phone.answerPermissions(permission, true);
        MainActivity main = s.phone.openStarted();
        // The permission screen finishes once it has started the main screen.
        assertTrue(permission.isFinishing());
        assertEquals(5, main.viewPager.getAdapter().getCount());
        assertEquals(2, main.viewPager.getCurrentItem());
        Class<?>[] pages = {MainFragment.class, ArtistsFragment.class, AlbumsFragment.class,
            PlaylistsFragment.class, SongsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            Fragment page = Screens.page(main, i);
            assertEquals(pages[i], page.getClass());
        }
        // Page 0 lists all six songs sorted by title, the order other tests use for row numbers.
        assertEquals(Arrays.asList("Big Rock", "Coffee Song", "Early Train", "Moon River Road", "Pebble", "Wheat"),
                Screens.rows(Screens.list(main, 0), R.id.text));
    }

    @Test
    public void thePermissionScreenOpenedWithAccessAlreadyGivenGoesOnToTheMainScreen() throws Exception {
        Screens s = new Screens(folder);
        // Access is allowed before the permission screen is created, so it moves on without
        // needing an answer.
        s.phone.allowStorage();
        PermissionfirstActivity permission = Robolectric.buildActivity(PermissionfirstActivity.class).setup().get();
        assertTrue(s.phone.openStarted() instanceof MainActivity);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void deniedPermissionKeepsThePermissionScreen() throws Exception {
        Screens s = new Screens(folder);
        PermissionfirstActivity permission = Robolectric.buildActivity(PermissionfirstActivity.class).setup().get();
        s.phone.answerPermissions(permission, false);
        // After a denial, neither the phone's record nor the permission screen's shadow shows a
        // started activity.
        assertEquals(null, s.phone.openStarted());
        assertTrue(!permission.isFinishing());
        assertEquals(null, shadowOf(permission).getNextStartedActivity());
    }
}
