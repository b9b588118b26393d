/*
 * Drives the menu of row 0 in the first page's song list and checks each action (rename, ringtone,
 * share, delete) against two things: the MediaStore row read back with column(), and the titles
 * the list shows, read with Screens.rows. launch() runs before every test with that test's own
 * TemporaryFolder. The expected title lists assume the list stays sorted A to Z, which is also why
 * row 0 is Big Rock.
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.Screens.column;
import static com.gartanex.newplayer.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.RenameSongDialog;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The song menu of the songs page (row 0 is Big Rock, MediaStore id 4). */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    /**
     * Big Rock's audio row; column(BIG_ROCK, name) yields one value while the row exists and none
     * once it is deleted.
     */
    static final Uri BIG_ROCK = Uri.parse("content://media/external/audio/media/4");
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;

    @Before
    public void launch() throws Exception {
        s = new Screens(folder);
        main = s.launch();
    }

    RecyclerView songs() {
        return Screens.list(main, 0);
    }

    /**
     * Row 0 is Big Rock only in the launch order; after renaming it to Zebra, row 0 would be
     * Coffee Song.
     */
    void pickOnBigRock(int itemId) {
        s.choose(Screens.row(songs(), 0).findViewById(R.id.songssettings), itemId);
    }

    @Test
    public void renameChangesTheTitleInTheMediaStoreAndTheList() {
        pickOnBigRock(R.id.arrange);
        RenameSongDialog dialog = shown(main, RenameSongDialog.class);
        // The dialog opens prefilled with the current title.
        assertEquals("Big Rock", dialog.nameEditText.getText().toString());
        s.type(dialog, R.id.renamesongnameedittext, "Zebra", R.id.renamesongchangebutton);
        assertEquals(Arrays.asList("Zebra"), column(BIG_ROCK, "title"));
        // Zebra moves from first to last, so this order shows the list was reloaded and resorted,
        // not just that one row's text changed.
        assertEquals(Arrays.asList("Coffee Song", "Early Train", "Moon River Road", "Pebble", "Wheat", "Zebra"),
                Screens.rows(songs(), R.id.text));
        assertEquals(null, shown(main, RenameSongDialog.class));
    }

    @Test
    public void renameToAnEmptyTitleIsRefused() {
        pickOnBigRock(R.id.arrange);
        // Two spaces are refused as empty, so the title is trimmed before the check; the row keeps
        // its title and the dialog stays open.
        s.type(shown(main, RenameSongDialog.class), R.id.renamesongnameedittext, "  ", R.id.renamesongchangebutton);
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Big Rock"), column(BIG_ROCK, "title"));
        assertNotNull(shown(main, RenameSongDialog.class));
    }

    @Test
    public void ringtoneAsksForTheSettingsGrantThenSetsTheSong() {
        // Without the grant, the pick only opens the write-settings screen for this package and
        // leaves is_ringtone at 0.
        writeSettings(AppOpsManager.MODE_DEFAULT);
        pickOnBigRock(R.id.doringtone);
        Intent settings = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertEquals("Allow this app to modify system settings, then try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("0"), column(BIG_ROCK, "is_ringtone"));

        // Once granted, the same pick sets the system default ringtone to the song's content URI
        // and flags its row, leaving the title alone.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        pickOnBigRock(R.id.doringtone);
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
        assertEquals(BIG_ROCK, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals(Arrays.asList("1"), column(BIG_ROCK, "is_ringtone"));
        assertEquals(Arrays.asList("Big Rock"), column(BIG_ROCK, "title"));
    }

    /** The phone's "modify system settings" switch for the app: off by default, the user turns it on. */
    void writeSettings(int mode) {
        shadowOf(main.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), mode);
    }

    @Test
    public void shareSendsTheSongThroughAChooser() {
        pickOnBigRock(R.id.share);
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser's EXTRA_INTENT, and it shares the content URI
        // rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(BIG_ROCK, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndTheRowAndRefreshesTheList() {
        // The path is read first because the row that holds _data is gone after the delete.
        File file = new File(column(BIG_ROCK, "_data").get(0));
        // Fetched before the delete and checked after, so this list must take in messages posted
        // later.
        List<String> messages = Screens.messages(main);
        deleteBigRock();
        assertFalse(file.exists());
        assertTrue(column(BIG_ROCK, "_id").isEmpty());
        assertEquals(Arrays.asList("Coffee Song", "Early Train", "Moon River Road", "Pebble", "Wheat"),
                Screens.rows(songs(), R.id.text));
        assertTrue(messages.contains("Deleted"));
    }

    @Test
    public void deletingASongWhoseFileIsAlreadyGoneRemovesItsRow() {
        // With the file already removed, the delete must still drop the row: five songs remain and
        // Coffee Song moves up to row 0.
        assertTrue(new File(column(BIG_ROCK, "_data").get(0)).delete());
        deleteBigRock();
        assertEquals(5, column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id").size());
        assertEquals("Coffee Song", Screens.rows(songs(), R.id.text).get(0));
    }

    void deleteBigRock() {
        pickOnBigRock(R.id.delete);
        s.yes();
    }
}
