/*
 * Robolectric tests for ad requests: banners on the main, artist and album screens, and the
 * interstitial on the settings screen. Each test builds a Screens harness over a temporary folder,
 * launches MainActivity, moves between screens by clicking, and then takes the newly started
 * activity from the harness's phone.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.gartanex.newplayer.pages.SettingsPage;
import com.gartanex.newplayer.pages.icAlbumPage;
import com.gartanex.newplayer.pages.icArtistPage;
import com.google.android.gms.ads.AdView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bannersRequestAnAdOnMainArtistAndAlbumScreens() throws Exception {
        Screens s = new Screens(folder);
        MainActivity main = s.launch();
        assertLoading(main, R.id.adView);

        // Tab 1 holds artists and tab 2 albums; opening the first row of each starts that detail
        // screen, which shows its own banner.
        s.click(Screens.row(Screens.list(main, 1), 0));
        icArtistPage artist = s.phone.openStarted();
        assertLoading(artist, R.id.adView2);

        s.click(Screens.row(Screens.list(main, 2), 0));
        icAlbumPage album = s.phone.openStarted();
        assertLoading(album, R.id.adView3);
    }

    @Test
    public void everyFifthSettingsVisitRequestsAnInterstitial() throws Exception {
        Screens s = new Screens(folder);
        MainActivity main = s.launch();
        // Ten visits cover two multiples of five: visits 5 and 10 must request an interstitial,
        // and visits 1–4 and 6–9 must not.
        for (int visit = 1; visit <= 10; visit++) {
            s.click(main.settingsButton);
            SettingsPage settings = s.phone.openStarted();
            // A null interstitialAd counts as not requested.
            boolean requested = settings.interstitialAd != null && settings.interstitialAd.isLoading();
            assertEquals("visit " + visit, visit % 5 == 0, requested);
            if (requested) {
                assertEquals(settings.getString(R.string.ad_id_interstatial), settings.interstitialAd.getAdUnitId());
            }
        }
    }

    /**
     * Banners are checked against a fixed unit id literal, while the interstitial is checked
     * against the ad_id_interstatial string resource.
     */
    private static void assertLoading(Activity screen, int id) {
        AdView banner = screen.findViewById(id);
        assertTrue(banner.isLoading());
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
    }
}
