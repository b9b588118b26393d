/*
 * Tests the folders page (main page 4) and the folder screen it opens: listing a folder's songs,
 * playing and deleting one, refreshing the other pages after a delete, deleting songs whose file
 * or library entry is already gone, and closing queries and handling back. Each test calls start,
 * which builds fresh Screens over the temporary folder and keeps the launched main screen in the
 * fields. open then taps a folder row and returns the screen it started.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.audio;
import static com.gartanex.newplayer.Screens.list;
import static com.gartanex.newplayer.Screens.sorted;
import static com.gartanex.newplayer.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.gartanex.newplayer.pages.icFolderPage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;

    @Test
    public void folderPageListsItsSongsPlaysOneAndDeletesIt() throws Exception {
        icFolderPage page = open(2);
        assertEquals("Stone Age", ((Toolbar) page.findViewById(R.id.toolbar4)).getTitle());
        RecyclerView songs = page.findViewById(R.id.recycler);
        // Stone Age, row 2 of the folders page, holds just these two songs.
        assertEquals(Arrays.asList("Big Rock", "Pebble"), Screens.rows(songs, R.id.icfoldersongname));

        // Set before the tap that follows, which plays in the service with a queue of only this
        // folder's two songs.
        Screens.prefs().edit().putBoolean("mypreferncetouchornot", true).commit();
        s.click(Screens.row(songs, 1));
        mediaPlayerService service = s.phone.service.get();
        assertEquals(Arrays.asList("Big Rock", "Pebble"), sorted(titles(service.playlist)));
        assertEquals("Pebble", service.mediaSession.getController().getMetadata().getDescription().getTitle());
        assertTrue(service.mediaPlayer.isPlaying());

        // Messages are collected from before the delete, so the success message it shows can be
        // checked.
        List<String> messages = Screens.messages(page);
        s.choose(Screens.row(songs, 1).findViewById(R.id.icfoldersettings), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Big Rock"), Screens.rows(songs, R.id.icfoldersongname));
        assertEquals(Arrays.asList("Big Rock", "Coffee Song", "Early Train", "Moon River Road", "Wheat"), audio());
        assertTrue(messages.contains(page.getString(R.string.succesdeletedialog)));
        // Deleting the song that is playing leaves the service with no player.
        assertNull(service.mediaPlayer);
    }

    @Test
    public void deletingASongOnTheSongsPageRefreshesTheFoldersAndAlbumsPages() throws Exception {
        RecyclerView songs = list(start(), 0);
        // Row 5 of the title-sorted songs page is Wheat; removing it takes Fields off both the
        // folders and the albums page and leaves two artists.
        s.choose(Screens.row(songs, 5).findViewById(R.id.songssettings), R.id.delete);
        s.yes();
        List<String> albums = Arrays.asList("Morning", "Night Lights", "Stone Age");
        assertEquals(albums, Screens.rows(list(main, 4), R.id.folldername));
        assertEquals(albums, Screens.rows(list(main, 2), R.id.albumname));
        assertEquals(Arrays.asList("Anna Blue", "Bruno Grey"), Screens.rows(list(main, 1), R.id.artistnamee));
    }

    @Test
    public void deletingASongWhoseFileOrLibraryEntryIsAlreadyGone() throws Exception {
        icFolderPage page = open(0);
        RecyclerView songs = page.findViewById(R.id.recycler);
        // The file goes first, so the delete below finds only the library entry; it still succeeds
        // and removes the song.
        assertTrue(new File(folder.getRoot(), "Music/Anna Blue/Morning/Coffee Song.mp3").delete());
        s.choose(Screens.row(songs, 0).findViewById(R.id.icfoldersettings), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Early Train"), Screens.rows(songs, R.id.icfoldersongname));
        assertEquals(Arrays.asList("Big Rock", "Early Train", "Moon River Road", "Pebble", "Wheat"), audio());

        // Early Train now has a file but no library entry; deleting it reports failure, and the
        // library stays without it because this line removed it.
        page.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[]{"Early Train"});
        s.phone.idleFor(Duration.ofSeconds(3)); // the first message goes
        List<String> messages = Screens.messages(page);
        s.choose(Screens.row(songs, 0).findViewById(R.id.icfoldersettings), R.id.delete);
        s.yes();
        assertTrue(messages.contains(page.getString(R.string.faildeletedialog)));
        assertEquals(Arrays.asList("Big Rock", "Moon River Road", "Pebble", "Wheat"), audio());
    }

    @Test
    public void theFoldersPageClosesItsQueriesAndLetsBackLeaveTheApp() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user touches the screen
        start();
        main.viewPager.setCurrentItem(4);
        s.phone.idle();
        View page = Screens.page(main, 4).getView();
        assertTrue(page.isFocused());
        // No close-guard error mentions a Cursor, so the page's queries were closed.
        assertFalse(ShadowCloseGuard.getErrors().toString().contains("Cursor"));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back on the folders page finishes the main screen rather than being held by the focused
        // page.
        assertTrue(main.isFinishing());
    }

    icFolderPage open(int row) throws Exception {
        RecyclerView folders = list(start(), 4);
        // Folders are listed in this order, so rows 0 and 2 are Morning and Stone Age.
        assertEquals(Arrays.asList("Morning", "Night Lights", "Stone Age", "Fields"), Screens.rows(folders, R.id.folldername));
        s.click(Screens.row(folders, row));
        return s.phone.openStarted();
    }

    MainActivity start() throws Exception {
        // Each call builds fresh Screens, so a test must call start or open before using s or
        // main.
        s = new Screens(folder);
        return main = s.launch();
    }
}
