/*
 * Robolectric tests for the artists tab and the artist page: listing, playing, shuffling, adding
 * to a playlist, deleting, and asking for a folder grant before deleting on Android 9. start()
 * launches MainActivity through Screens over a temporary folder and returns tab 1's RecyclerView.
 * The field anna holds the first artist's song titles in page order. Results that depend on queue
 * order are sorted before comparing. asAndroid9 overrides Build.VERSION.SDK_INT for a single step
 * and always restores it.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.audio;
import static com.gartanex.newplayer.Screens.column;
import static com.gartanex.newplayer.Screens.sorted;
import static com.gartanex.newplayer.Screens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.icArtistPage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;
    final List<String> anna = Arrays.asList("Coffee Song", "Early Train", "Moon River Road");

    @Test
    public void artistPageListsItsSongsAndPlaysShufflesAndAddsThemToAPlaylist() throws Exception {
        RecyclerView artists = start();
        assertEquals(Arrays.asList("Anna Blue", "Bruno Grey", "Carla Green"), Screens.rows(artists, R.id.artistnamee));
        s.click(Screens.row(artists, 0));
        icArtistPage page = s.phone.openStarted();
        assertEquals(anna, Screens.rows(page.findViewById(R.id.recycler), R.id.icartistsongname));

        shadowOf(page).clickMenuItem(R.id.play3);
        s.phone.idle();
        mediaPlayerService service = s.phone.service.get();
        assertEquals(anna, sorted(titles(service.playlist)));
        assertEquals("Coffee Song", service.mediaSession.getController().getMetadata().getDescription().getTitle());
        assertTrue(service.mediaPlayer.isPlaying());

        s.click(page.findViewById(R.id.fab));
        assertEquals(anna, sorted(titles(service.playlist)));
        assertEquals("open", Screens.prefs().getString("myshufflecheck", null));
        assertTrue(service.mediaPlayer.isPlaying());

        // Creates a playlist and keeps its id, which is used below to read the playlist's members
        // from MediaStore.
        long id = Screens.playlist("Road Trip");
        shadowOf(page).clickMenuItem(R.id.addtolist3);
        s.phone.idle();
        // The chooser dialog lists playlists in blanklist. Clicking position 1 must add the songs
        // to the playlist just created, as the member check below proves.
        ListView lists = Screens.dialog().findViewById(R.id.blanklist);
        lists.performItemClick(null, 1, 0);
        s.phone.idle();
        // Members are read back by title from the external MediaStore playlist URI, so the check
        // shows the songs were really written to the playlist.
        assertEquals(anna, sorted(column(MediaStore.Audio.Playlists.Members.getContentUri("external", id), "title")));
    }

    @Test
    public void deletingSongsFromTheArtistPageAndAnArtistFromTheArtistsPage() throws Exception {
        RecyclerView artists = start();
        s.click(Screens.row(artists, 0));
        icArtistPage page = s.phone.openStarted();
        RecyclerView songs = page.findViewById(R.id.recycler);
        // Deletes the second song on the artist page; both the page and the whole library lose it.
        s.choose(Screens.row(songs, 1).findViewById(R.id.icartistsettings), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Coffee Song", "Moon River Road"), Screens.rows(songs, R.id.icartistsongname));
        assertEquals(Arrays.asList("Big Rock", "Coffee Song", "Moon River Road", "Pebble", "Wheat"), audio());

        // Starts the artist's remaining songs from the list menu, so the later deletion of the
        // same artist happens while they play.
        s.choose(Screens.row(artists, 0).findViewById(R.id.artistsettingss), R.id.play);
        mediaPlayerService service = s.phone.service.get();
        assertEquals(Arrays.asList("Coffee Song", "Moon River Road"), sorted(titles(service.playlist)));
        assertTrue(service.mediaPlayer.isPlaying());
        s.phone.idleFor(Duration.ofSeconds(3)); // the page's message goes
        List<String> messages = Screens.messages(main);
        s.choose(Screens.row(artists, 0).findViewById(R.id.artistsettingss), R.id.delete);
        s.yes();
        assertEquals(Arrays.asList("Bruno Grey", "Carla Green"), Screens.rows(artists, R.id.artistnamee));
        assertEquals(Arrays.asList("Big Rock", "Pebble", "Wheat"), audio());
        assertTrue(messages.contains("2 items deleted"));
        // Deleting the artist whose songs are playing leaves the service with no media player.
        assertNull(service.mediaPlayer);
        assertEquals(Arrays.asList("Big Rock", "Pebble", "Wheat"), Screens.rows(Screens.list(main, 0), R.id.text));
        assertEquals(Arrays.asList("Stone Age", "Fields"), Screens.rows(Screens.list(main, 2), R.id.albumname));
        assertEquals(Arrays.asList("Stone Age", "Fields"), Screens.rows(Screens.list(main, 4), R.id.folldername));
    }

    @Test
    public void onAndroid9WithoutTheSdCardGrantDeletingAnArtistAsksForTheFolderFirst() throws Exception {
        RecyclerView artists = start();
        // Marks the storage holding one of the first artist's songs as removable, so deleting that
        // artist takes the SD card path.
        ShadowEnvironment.setExternalStorageRemovable(new File(folder.getRoot(), "Music/Anna Blue/Morning/Coffee Song.mp3"), true);
        s.choose(Screens.row(artists, 0).findViewById(R.id.artistsettingss), R.id.delete);
        // Only the confirmation runs as Android 9. Without a grant the app asks first and deletes
        // nothing, so all 6 songs remain.
        asAndroid9(() -> s.yes());
        AlertDialog ask = (AlertDialog) Screens.dialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.allowsdcard)));
        assertEquals(6, audio().size());
        s.yes();
        // Accepting starts the system folder picker for a result with ACTION_OPEN_DOCUMENT_TREE.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        // Delivers a tree URI as the picker's result. The repeated delete then succeeds, removing
        // the file on the removable storage too.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A")));
        s.choose(Screens.row(artists, 0).findViewById(R.id.artistsettingss), R.id.delete);
        asAndroid9(() -> s.yes());
        assertEquals(Arrays.asList("Big Rock", "Pebble", "Wheat"), audio());
        assertEquals(Arrays.asList("Bruno Grey", "Carla Green"), Screens.rows(artists, R.id.artistnamee));
        assertFalse(new File(folder.getRoot(), "Music/Anna Blue/Morning/Coffee Song.mp3").exists());
    }

    @Test
    public void leavingTheArtistPageWhileItsSongsLoadShowsThemOnReturn() throws Exception {
        RecyclerView artists = start();
        s.click(Screens.row(artists, 0));
        icArtistPage page = s.leaveWhileLoadingAndReturn(icArtistPage.class);
        assertEquals(anna, Screens.rows(page.findViewById(R.id.recycler), R.id.icartistsongname));
    }

    /** Runs the step as on Android 9, where the app deletes files by path. */
    static void asAndroid9(Runnable step) {
        int sdk = Build.VERSION.SDK_INT;
        // 28 is the Android 9 API level. The finally block restores the real value even if the
        // step throws, so later code sees the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    RecyclerView start() throws Exception {
        s = new Screens(folder);
        main = s.launch();
        return Screens.list(main, 1);
    }
}
