/*
 * Covers the settings page: the theme picker and how the main screen takes up its colour, the
 * first-page choice, the switch that plays a tapped song without opening the player, and the
 * about, licences, privacy and rate links. Settings are always opened from a main screen's
 * settings button, and openStarted hands back each activity the previous tap started. primary
 * reads a screen's colour from the background of its root layout.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.blankdilogs.tema_change_fragment;
import com.gartanex.newplayer.pages.PrivacyPolicyActivity;
import com.gartanex.newplayer.pages.SettingsPage;
import com.gartanex.newplayer.pages.about_page;
import com.gartanex.newplayer.pages.licencesPage;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chosenThemeColoursTheMainScreenAfterItRestartsAndTheNextSettings() throws Exception {
        Screens s = new Screens(folder);
        s.phone.allowStorage();
        // The main screen is built directly here rather than through the splash screen, so the
        // test can pause, stop and restart it itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        s.phone.idle();
        // Before any choice is made, the main screen uses colour p1.
        assertEquals(colour(R.color.p1, main.get()), primary(main.get()));

        SettingsPage settings = settings(s, main.get());
        // Stopped, as it would be behind the settings page, while the theme is changed.
        main.pause().stop();
        s.click(settings.changeThemeLayout);
        tema_change_fragment picker = s.phone.openStarted();
        s.click(picker.findViewById(R.id.threetheme));
        // Only the chosen theme's mark is visible.
        assertEquals(View.VISIBLE, picker.threeChoiceMark.getVisibility());
        assertEquals(View.INVISIBLE, picker.oneChoiceMark.getVisibility());
        picker.onBackPressed();
        settings.onBackPressed();
        // Coming back to the main screen after the change finishes it and starts a new main
        // screen, which is checked below.
        main.restart().resume();
        s.phone.idle();

        MainActivity again = s.phone.openStarted();
        // isFinishing shows that the old main screen was replaced, not recoloured in place.
        assertTrue(main.get().isFinishing());
        assertEquals(colour(R.color.p3, again), primary(again));
        // A settings page opened from the new main screen has the new colour as well.
        assertEquals(colour(R.color.p3, again), primary(settings(s, again)));
    }

    @Test
    public void firstPageChosenInSettingsIsWhereTheNextLaunchOpens() throws Exception {
        Screens s = new Screens(folder);
        SettingsPage settings = settings(s, s.launch());
        s.click(settings.firstScreenLayout);
        // The first-screen dialog is a fragment added with the tag "tag88", and Songs is checked
        // by default.
        View dialog = settings.getSupportFragmentManager().findFragmentByTag("tag88").getView();
        assertTrue(((RadioButton) dialog.findViewById(R.id.firstsongs)).isChecked());
        // Choosing Playlists is saved at once, so the next launch opens on page 3.
        s.click(dialog.findViewById(R.id.firstplaylists));

        assertEquals(3, s.launch().viewPager.getCurrentItem());
    }

    @Test
    public void playWithoutOpeningThePlayerSwitch() throws Exception {
        Screens s = new Screens(folder);
        MainActivity main = s.launch();
        SettingsPage settings = settings(s, main);
        // The switch is off by default.
        assertFalse(settings.touchSwitch.isChecked());
        s.click(settings.touchSwitch);
        RecyclerView songs = Screens.list(main, 0);
        // Taken from the phone before the tap; the assertions read its playlist, currentIndex and
        // mediaPlayer.
        mediaPlayerService service = s.phone.service.get();

        s.click(Screens.row(songs, 1));
        // With the switch on, tapping a song starts no activity but still plays the song.
        assertNull(shadowOf(s.phone.app).getNextStartedActivity());
        assertEquals("Coffee Song", service.playlist.get(service.currentIndex).title);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void aboutLicencesPrivacyPolicyAndRateLinks() throws Exception {
        Screens s = new Screens(folder);
        SettingsPage settings = settings(s, s.launch());
        s.click(settings.aboutLayout);
        about_page about = s.phone.openStarted();
        s.click(about.findViewById(R.id.licencetext));
        licencesPage licences = s.phone.openStarted();
        assertTrue(Screens.texts(licences.getWindow().getDecorView()).toString().contains("Apache License 2.0"));

        s.click(settings.privacyLayout);
        PrivacyPolicyActivity privacy = s.phone.openStarted();
        // The page loads a bundled asset, so the test checks the file itself rather than the
        // rendered page.
        String url = shadowOf(privacy.webView).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        // Removing the asset prefix leaves the path that AssetManager.open expects.
        try (InputStream page = privacy.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\A" delimiter makes next return the whole stream as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<h1>Privacy policy</h1>"));
        }

        // The rate item opens the store listing for this package, as the rate dialog's Rate button
        // does.
        s.click(settings.rateLayout);
        Intent store = shadowOf(s.phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + s.phone.app.getPackageName(), store.getDataString());
    }

    private static SettingsPage settings(Screens s, MainActivity main) throws Exception {
        s.click(main.settingsButton);
        return s.phone.openStarted();
    }

    private static int primary(Activity screen) {
        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Throws a ClassCastException if the root's background is not a ColorDrawable.
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    private static int colour(int id, Activity screen) {
        return screen.getColor(id);
    }
}
