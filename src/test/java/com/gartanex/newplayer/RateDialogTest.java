/*
 * Checks when the app's rate dialog appears on launch and what each of its three buttons does. A
 * launch count and an install date, kept in the "ratemanager" preferences, drive it: either the
 * tenth launch or an install seven days old shows the dialog. Rate opens the store listing, Later
 * starts the wait over, and No thanks stops the dialog for good. launchDialog tells a dialog made
 * by this launch apart from one left over from an earlier launch.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsOnTheTenthLaunchAndRateOpensTheStoreForGood() throws Exception {
        Screens s = new Screens(folder);
        // Launches one to nine must show nothing; the dialog comes on the tenth call, below.
        for (int launch = 1; launch < 10; launch++) {
            assertNull("launch " + launch, launchDialog(s));
        }
        AlertDialog dialog = launchDialog(s);
        assertNotNull(dialog);
        answer(s, dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(s.phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + s.phone.app.getPackageName(), store.getDataString());
        // After Rate, an eleventh launch shows no dialog.
        assertNull(launchDialog(s));
    }

    @Test
    public void showsAfterSevenDaysLaterWaitsForTheCriteriaAgainAndNoThanksKeepsItAway() throws Exception {
        Screens s = new Screens(folder);
        // An install six days old is not enough on the first launch. Seven days is enough on the
        // second launch, long before ten launches.
        installedDaysAgo(s, 6);
        assertNull(launchDialog(s));
        installedDaysAgo(s, 7);
        AlertDialog dialog = launchDialog(s);
        assertNotNull(dialog);

        answer(s, dialog, DialogInterface.BUTTON_NEUTRAL);
        // The install date still says seven days, yet after Later the dialog waits for another ten
        // launches.
        for (int launch = 1; launch < 10; launch++) {
            assertNull("launch " + launch + " after later", launchDialog(s));
        }
        dialog = launchDialog(s);
        assertNotNull(dialog);
        answer(s, dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(s.phone.app).getNextStartedActivity());
        // After No thanks, even a thirty-day-old install on a further launch does not bring the
        // dialog back.
        installedDaysAgo(s, 30);
        assertNull(launchDialog(s));
    }

    private static void installedDaysAgo(Screens s, int days) {
        // Writes the install time straight into the preferences. The extra 60000 ms puts it one
        // minute past the day boundary, so days = 7 gives an age of seven days and a minute.
        // commit writes synchronously, so the next launch reads the new value.
        s.phone.app.getSharedPreferences("ratemanager", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 60000).commit();
    }

    /** Launches the app; returns the rate dialog this launch showed, or null. */
    private static AlertDialog launchDialog(Screens s) throws Exception {
        // ShadowDialog keeps the latest dialog across launches. The dialog from before this launch
        // is kept so that a dialog made by this launch can be told apart from an old one.
        Dialog before = Screens.dialog();
        s.launch();
        Dialog shown = Screens.dialog();
        return shown != before && shown != null && shown.isShowing() ? (AlertDialog) shown : null;
    }

    private static void answer(Screens s, AlertDialog dialog, int button) {
        // A click on any of the buttons must close the dialog.
        s.click(dialog.getButton(button));
        assertFalse(dialog.isShowing());
    }
}
