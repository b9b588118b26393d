/*
 * Tests the multi-select screen opened from the button on main page 0. Tapping rows toggles them
 * and the toolbar counts the selection, and selected songs can be added to a new or existing
 * playlist or deleted from disk and library. open runs before each test and leaves the screen and
 * its list in the fields.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.column;
import static com.gartanex.newplayer.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.AddToPlaylistDialog;
import app.dialog.NewPlaylistDialog;
import com.gartanex.newplayer.pages.MultipleSelectionPage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multi-select page; its rows are in MediaStore order: Coffee Song, Early Train, Moon River Road, Big Rock, Pebble, Wheat. */
@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MultipleSelectionPage page;
    RecyclerView list;

    @Before
    public void open() throws Exception {
        s = new Screens(folder);
        MainActivity main = s.launch();
        s.click(Screens.page(main, 0).getView().findViewById(R.id.mainmultichoisebuttonnu));
        page = s.phone.openStarted();
        list = page.findViewById(R.id.recycler);
        assertEquals("0 selected", page.toolbar.getTitle());
    }

    /**
     * Each tap toggles one row, so tapping a selected row again clears it.
     */
    void tap(int... rows) {
        for (int row : rows) {
            s.click(Screens.row(list, row));
        }
    }

    void addToPlaylist(int playlistRow) {
        s.click(page.findViewById(R.id.addtoplaylistinchoice));
        // In these tests row 0 of the playlist dialog leads to a new playlist and row 1 is the
        // first saved playlist.
        s.tapRow(shown(page, AddToPlaylistDialog.class), playlistRow);
    }

    @Test
    public void selectSeveralAndAddThemToANewPlaylistThenAnExistingOne() {
        tap(3, 4);
        assertEquals("2 selected", page.toolbar.getTitle());
        addToPlaylist(0);
        s.type(shown(page, NewPlaylistDialog.class), R.id.newplaylistname, "Stones", R.id.newplaylistcreatebutton);
        assertEquals(Arrays.asList("Stones"), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        // Stones gets playlist id 1, holding rows 3 and 4, Big Rock and Pebble, with play orders 1
        // and 2.
        assertEquals(Arrays.asList("Big Rock", "Pebble"), column(Playlists.Members.getContentUri("external", 1), "title"));
        assertEquals(Arrays.asList("1", "2"), column(Playlists.Members.getContentUri("external", 1), Playlists.Members.PLAY_ORDER));

        // Rows 3 and 4 stayed selected after the add, so this clears them and selects Wheat: 2 - 2
        // + 1 = 1 selected.
        tap(3, 4, 5);
        assertEquals("1 selected", page.toolbar.getTitle());
        addToPlaylist(1);
        // Adding to an existing playlist appends Wheat after the two members already there.
        assertEquals(Arrays.asList("Big Rock", "Pebble", "Wheat"),
                column(Playlists.Members.getContentUri("external", 1), "title"));
    }

    @Test
    public void selectSeveralAndDeleteThem() {
        // The file path is read while the library entry still exists, since the delete removes the
        // entry.
        File bigRock = new File(column(MediaStore.Audio.Media.getContentUri("external", 4), "_data").get(0));
        tap(3, 4);
        List<String> messages = Screens.messages(page);
        s.click(page.findViewById(R.id.deleteinchoice));
        s.yes();
        assertFalse(bigRock.exists());
        assertEquals(Arrays.asList("Coffee Song", "Early Train", "Moon River Road", "Wheat"),
                column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title"));
        assertEquals(Arrays.asList("Coffee Song", "Early Train", "Moon River Road", "Wheat"), Screens.rows(list, R.id.text));
        assertEquals("0 selected", page.toolbar.getTitle());
        // The message counts both deleted songs.
        assertTrue(messages.contains("2 items deleted"));
    }

    @Test
    public void onAndroid9ASelectedSongThatIsNoLongerInTheLibraryIsLeftOut() {
        tap(3, 4);
        // Big Rock leaves the library after it was selected, so only Pebble is left there to
        // delete.
        page.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[]{"Big Rock"});
        s.click(page.findViewById(R.id.deleteinchoice));
        ArtistsTest.asAndroid9(() -> s.yes());
        // Both selected songs are gone afterwards: Pebble by the delete and Big Rock by the line
        // above.
        assertEquals(Arrays.asList("Coffee Song", "Early Train", "Moon River Road", "Wheat"),
                column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title"));
    }
}
