/*
 * Checks the first page's song list: the A to Z title order at launch, the sort dialog changing
 * direction and then field, the dialog reopening with both last choices still checked, and a
 * re-sort during playback changing which song Next picks. Each test builds its own screens with
 * launch().
 */
package com.gartanex.newplayer;

import static com.gartanex.newplayer.PlayerTest.playing;
import static com.gartanex.newplayer.PlayerTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongsPageTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Screens s;
    MainActivity main;

    @Test
    public void listsTheSongsSortedAndTheSortDialogChangesFieldAndDirection() throws Exception {
        launch();
        assertEquals(asList("Big Rock", "Coffee Song", "Early Train", "Moon River Road", "Pebble", "Wheat"), rows(R.id.text));
        sort(R.id.za_radio);
        assertEquals(asList("Wheat", "Pebble", "Moon River Road", "Early Train", "Coffee Song", "Big Rock"), rows(R.id.text));
        // The Z to A direction chosen before stays in force, so the artist sort comes out
        // descending, with Carla before Bruno before Anna.
        sort(R.id.artistsort);
        assertEquals(asList("Carla Green", "Bruno Grey", "Bruno Grey", "Anna Blue", "Anna Blue", "Anna Blue"),
                rows(R.id.textArtist));

        s.click(Screens.page(main, 0).getView().findViewById(R.id.mainsortbuton));
        assertTrue(((RadioButton) Screens.dialog().findViewById(R.id.artistsort)).isChecked());
        assertTrue(((RadioButton) Screens.dialog().findViewById(R.id.za_radio)).isChecked());
    }

    @Test
    public void sortingWhilePlayingReordersWhatNextPlays() throws Exception {
        launch();
        s.click(row(0));
        // The player screen started by the tap is finished so MainActivity is in front again for
        // the sort.
        s.phone.<MainPlayer>openStarted().finish();
        assertEquals("Big Rock", playing(s));
        sort(R.id.za_radio);
        // Big Rock is last in Z to A order, so Next wraps to the first song, Wheat; a second of
        // simulated time is run before the tap.
        s.phone.idleFor(Duration.ofSeconds(1));
        s.click(main.nextButton);
        assertEquals("Wheat", playing(s));
    }

    private void launch() throws Exception {
        s = new Screens(folder);
        main = s.launch();
    }

    /** Opens the sort dialog from the page's sort button, picks the option and closes the dialog. */
    private void sort(int option) {
        s.click(Screens.page(main, 0).getView().findViewById(R.id.mainsortbuton));
        s.click(Screens.dialog().findViewById(option));
        // The dialog is cancelled and the looper run so the list is redrawn before the caller
        // reads its rows.
        Screens.dialog().cancel();
        s.phone.idle();
    }

    private RecyclerView list() {
        return Screens.list(main, 0);
    }

    private View row(int position) {
        return Screens.row(list(), position);
    }

    private List<String> rows(int textId) {
        return Screens.rows(list(), textId);
    }
}
