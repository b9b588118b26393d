/*
 * Drives the playlist features through the screens the way a user would, then checks both what the
 * lists show and what the MediaStore holds. Each test calls launch first. launch builds a fresh
 * Screens, can add a "Rock" playlist through the resolver before the app starts, and keeps the
 * main screen in main. The other helpers read page lists and menus from that shared state. Page 0
 * is the songs list and page 3 is the playlists list.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.column;
import static com.gartanex.newplayer.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.AddToPlaylistDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog.RenamePlaylistDialog;
import com.gartanex.newplayer.pages.icPlaylistPage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * This is the member list of the playlist with id 1. The tests rely on "Rock" being the first
     * playlist the store creates, whether it was added here or made through the dialog.
     */
    static final Uri ROCK_MEMBERS = Playlists.Members.getContentUri("external", 1);
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;

    /** Starts the app; with songs, a playlist "Rock" of these MediaStore audio ids is there first. */
    void launch(int... songs) throws Exception {
        s = new Screens(folder);
        // This runs before s.launch, so the playlist is already in the store when the app starts.
        if (songs.length > 0) {
            Screens.playlist("Rock", songs);
        }
        main = s.launch();
    }

    RecyclerView list(int page) {
        return Screens.list(main, page);
    }

    /**
     * Opens the song row's menu, picks the add-to-playlist item and taps a row of the dialog that
     * appears. The tests expect row 0 of that dialog to open the new-playlist dialog, with the
     * existing playlists after it.
     */
    void addSongToPlaylist(int row, int playlistRow) {
        s.choose(Screens.row(list(0), row).findViewById(R.id.songssettings), R.id.addPlaylist);
        s.tapRow(shown(main, AddToPlaylistDialog.class), playlistRow);
    }

    @Test
    public void createFromASongAddAnotherAndOpenIt() throws Exception {
        launch();
        // Taken before the actions, because the listener only records messages added after this
        // call.
        List<String> messages = Screens.messages(main);
        // No playlist exists yet, so row 0 is the only choice, and it opens NewPlaylistDialog.
        addSongToPlaylist(0, 0);
        s.type(shown(main, NewPlaylistDialog.class), R.id.newplaylistname, "Rock", R.id.newplaylistcreatebutton);
        assertEquals(Arrays.asList("Rock"), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        assertEquals(Arrays.asList("Big Rock"), column(ROCK_MEMBERS, "title"));
        assertEquals(Arrays.asList("Rock"), Screens.rows(list(3), R.id.playlistname));
        assertTrue(messages.contains("Playlist created"));

        // Row 1 of the dialog is now "Rock". The song at row 4 is expected after the first member,
        // so members keep the order in which they were added.
        addSongToPlaylist(4, 1);
        assertEquals(Arrays.asList("Big Rock", "Pebble"), column(ROCK_MEMBERS, "title"));

        s.click(Screens.row(list(3), 0));
        // Tapping the playlist row starts the playlist page as a new activity, and openStarted
        // returns it.
        icPlaylistPage page = s.phone.openStarted();
        assertEquals("Rock", ((Toolbar) page.findViewById(R.id.toolbar4)).getTitle());
        assertEquals(Arrays.asList("Big Rock", "Pebble"),
                Screens.rows(page.findViewById(R.id.recycler), R.id.icplaylistsongname));
    }

    @Test
    public void renameRemoveSongsAndDelete() throws Exception {
        // Adds "Rock" with three audio ids. The assertions below expect the first one to be
        // removed and the other two to be titled "Pebble" and "Wheat".
        launch(4, 5, 6);
        // The playlistarrange menu item is the one that opens the rename dialog.
        s.choose(Screens.row(list(3), 0).findViewById(R.id.playlistsettings), R.id.playlistarrange);
        s.type(shown(main, RenamePlaylistDialog.class), R.id.renameedittext, "Stones", R.id.renamechangebutton);
        assertEquals(Arrays.asList("Stones"), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        assertEquals(Arrays.asList("Stones"), Screens.rows(list(3), R.id.playlistname));

        s.click(Screens.row(list(3), 0));
        icPlaylistPage page = s.phone.openStarted();
        RecyclerView songs = page.findViewById(R.id.recycler);
        // Listens on the playlist page, because the message is shown there and not on the main
        // screen.
        List<String> messages = Screens.messages(page);
        s.choose(Screens.row(songs, 0).findViewById(R.id.icplaylistsettings), R.id.delete);
        // Delete asks for confirmation, and yes answers the latest dialog with its positive
        // button.
        s.yes();
        assertEquals(Arrays.asList("Pebble", "Wheat"), column(ROCK_MEMBERS, "title"));
        assertEquals(Arrays.asList("Pebble", "Wheat"), Screens.rows(songs, R.id.icplaylistsongname));
        assertTrue(messages.contains("Deleted"));

        // Remove from list acts at once, with no confirmation dialog.
        s.choose(Screens.row(songs, 0).findViewById(R.id.icplaylistsettings), R.id.removefromlist);
        assertEquals(Arrays.asList("Wheat"), column(ROCK_MEMBERS, "title"));
        assertEquals(Arrays.asList("Wheat"), Screens.rows(songs, R.id.icplaylistsongname));

        // Deleting the playlist needs no confirmation either, and it empties both the store and
        // the page's adapter.
        s.choose(Screens.row(list(3), 0).findViewById(R.id.playlistsettings), R.id.playlistdelete);
        assertEquals(Collections.emptyList(), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        assertEquals(0, list(3).getAdapter().getItemCount());
    }

    @Test
    public void emptyNamesAreRefused() throws Exception {
        launch(4);
        addSongToPlaylist(0, 0);
        NewPlaylistDialog create = shown(main, NewPlaylistDialog.class);
        // A name of one space counts as empty, so no second playlist is created and the dialog
        // stays open.
        s.type(create, R.id.newplaylistname, " ", R.id.newplaylistcreatebutton);
        assertEquals(Arrays.asList("Rock"), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        assertNotNull(shown(main, NewPlaylistDialog.class));
        // Taps the dialog's other button before the next step opens a menu on the playlists page.
        s.click(create.getView().findViewById(R.id.newplaylistiptalbuton));

        s.choose(Screens.row(list(3), 0).findViewById(R.id.playlistsettings), R.id.playlistarrange);
        // The rename dialog refuses an empty name with a toast, keeps the old name and stays
        // shown.
        s.type(shown(main, RenamePlaylistDialog.class), R.id.renameedittext, "", R.id.renamechangebutton);
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Rock"), column(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME));
        assertNotNull(shown(main, RenamePlaylistDialog.class));
    }
}
