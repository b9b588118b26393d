/*
 * Robolectric tests for the albums tab and the album page: listing, cover loading, playing,
 * shuffling, deleting, and leaving while songs load. start() launches MainActivity through Screens
 * over a temporary folder and keeps tab 2's RecyclerView for each test. Playback is checked
 * through the mediaPlayerService held by the harness, and deletions are checked both on screen
 * rows and in Screens.audio().
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.audio;
import static com.gartanex.newplayer.Screens.list;
import static com.gartanex.newplayer.Screens.sorted;
import static com.gartanex.newplayer.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.icAlbumPage;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;
    RecyclerView albums;

    @Test
    public void albumPageShowsItsSongsAndCoverAndPlaysAndShuffles() throws Exception {
        start();
        // This is the grid order; the delete test opens index 2 and deletes index 0 from it.
        assertEquals(Arrays.asList("Morning", "Night Lights", "Stone Age", "Fields"), Screens.rows(albums, R.id.albumname));
        // The cover file is created only after launch, just before the page opens.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(folder.getRoot(), "Music/Anna Blue/Morning/cover.png"));
        s.click(Screens.row(albums, 0));
        icAlbumPage page = s.phone.openStarted();
        assertEquals("Morning", ((CollapsingToolbarLayout) page.findViewById(R.id.toolbar_layout)).getTitle());
        List<String> morning = Arrays.asList("Coffee Song", "Early Train");
        assertEquals(morning, Screens.rows(page.findViewById(R.id.recycler), R.id.icalbumsongname));
        ImageView cover = page.findViewById(R.id.viewhere);
        // Polls up to 200 times until a drawable is set. That allows about 10 s of real sleep for
        // the loader threads plus 50 s of looper time.
        for (int i = 0; i < 200 && cover.getDrawable() == null; i++) {
            Thread.sleep(50); // Picasso loads on its own threads
            s.phone.idleFor(Duration.ofMillis(250));
        }
        // The loaded bitmap must be exactly as wide as the view that shows it.
        assertEquals(cover.getWidth(), ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.expandedImage).getVisibility());

        // play3 queues the album's songs. Titles are sorted so the check does not depend on queue
        // order, while the first track played is checked separately.
        shadowOf(page).clickMenuItem(R.id.play3);
        s.phone.idle();
        mediaPlayerService service = s.phone.service.get();
        assertEquals(morning, sorted(titles(service.playlist)));
        assertEquals("Coffee Song", service.mediaSession.getController().getMetadata().getDescription().getTitle());
        // The fab keeps the same set of songs queued, sets the shuffle preference to "open" and
        // leaves playback running.
        s.click(page.findViewById(R.id.fab));
        assertEquals(morning, sorted(titles(service.playlist)));
        assertEquals("open", Screens.prefs().getString("myshufflecheck", null));
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void deletingASongFromTheAlbumPageAndAnAlbumFromTheGrid() throws Exception {
        start();
        s.click(Screens.row(albums, 2));
        icAlbumPage page = s.phone.openStarted();
        RecyclerView songs = page.findViewById(R.id.recycler);
        // Deletes the page's second song after confirming. audio() then shows the song is gone
        // from the whole library, not only from this page.
        s.choose(Screens.row(songs, 1).findViewById(R.id.icalbumsettings), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Big Rock"), Screens.rows(songs, R.id.icalbumsongname));
        assertEquals(Arrays.asList("Big Rock", "Coffee Song", "Early Train", "Moon River Road", "Wheat"), audio());

        // Lets the album page's message clear before collecting the main screen's messages, which
        // must then include the album deletion's count.
        s.phone.idleFor(Duration.ofSeconds(3)); // the page's message goes
        List<String> messages = Screens.messages(main);
        s.choose(Screens.row(albums, 0).findViewById(R.id.albumsettings), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Night Lights", "Stone Age", "Fields"), Screens.rows(albums, R.id.albumname));
        assertEquals(Arrays.asList("Big Rock", "Moon River Road", "Wheat"), audio());
        // The deleted first album held two songs, hence "2 items deleted".
        assertTrue(messages.contains("2 items deleted"));
        // The deletion also shows in the songs (0), artists (1) and folders (4) tabs; each artist
        // left has one song.
        assertEquals(Arrays.asList("Big Rock", "Moon River Road", "Wheat"), Screens.rows(list(main, 0), R.id.text));
        assertEquals(Arrays.asList("1 Songs", "1 Songs", "1 Songs"), Screens.rows(list(main, 1), R.id.artistsongcount));
        assertEquals(Arrays.asList("Night Lights", "Stone Age", "Fields"), Screens.rows(list(main, 4), R.id.folldername));
    }

    @Test
    public void leavingTheAlbumPageWhileItsSongsLoadShowsThemOnReturn() throws Exception {
        start();
        s.click(Screens.row(albums, 0));
        // The harness leaves the page while it is still loading and comes back; the songs must
        // still appear and the progress bar must be gone.
        icAlbumPage page = s.leaveWhileLoadingAndReturn(icAlbumPage.class);
        assertEquals(Arrays.asList("Coffee Song", "Early Train"), Screens.rows(page.findViewById(R.id.recycler), R.id.icalbumsongname));
        assertEquals(View.GONE, page.findViewById(R.id.progresmybar).getVisibility());
    }

    void start() throws Exception {
        s = new Screens(folder);
        main = s.launch();
        albums = list(main, 2);
    }
}
