/*
 * Checks that the search field filters only the page on screen, and that the filter moves with the
 * user to another page. The test starts on the artists page by writing the first-screen setting
 * before launch, types through setQuery, and reads each page's row texts.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void searchFiltersThePageShownFromTheFirstPageOn() throws Exception {
        Screens s = new Screens(folder);
        // commit stores the choice before the launch reads it.
        Screens.prefs().edit().putString("myfirstscreenpreference", "ARTISTS").commit();
        MainActivity main = s.launch();
        SearchView search = main.findViewById(R.id.menuSearch);
        search.setIconified(false);

        type(s, search, "bru");
        assertEquals(Arrays.asList("Bruno Grey"), artists(main));
        // The songs page stays unfiltered while the artists page is shown.
        assertEquals(6, songs(main).size());

        main.viewPager.setCurrentItem(0);
        s.phone.idle();
        // Leaving the artists page drops its filter, so all three artists are back.
        assertEquals(3, artists(main).size());
        type(s, search, "RO");
        // Matching ignores case: "RO" finds both "Big Rock" and "Moon River Road".
        assertEquals(Arrays.asList("Big Rock", "Moon River Road"), songs(main));
        type(s, search, "");
        // An empty query shows all six songs again.
        assertEquals(6, songs(main).size());
    }

    private static void type(Screens s, SearchView search, String text) {
        // Passing false sets the text without submitting it; filtering follows the change of text.
        search.setQuery(text, false);
        s.phone.idle();
    }

    private static List<String> songs(MainActivity main) {
        return Screens.rows(Screens.list(main, 0), R.id.text);
    }

    private static List<String> artists(MainActivity main) {
        return Screens.rows(Screens.list(main, 1), R.id.artistnamee);
    }
}
