/*
 * Keeps the rate-prompt state in a private SharedPreferences file and mirrors it in static fields.
 * countLaunch must run first in a process: it increments the stored launch count, stores an
 * install time on first use and loads all four mirrored fields. postpone and disable only write
 * preferences, and setRated updates only its own field as well. The other fields therefore hold
 * whatever countLaunch last read. Settings and callback are static configuration shared by the
 * dialog code.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Rate-this-app state, kept in the "ratemanager" preferences. MainActivity counts each launch with
 * countLaunch() and reads the fields below to decide whether to show the dialog; the dialog's
 * listeners in this package write the outcome back.
 */
public final class RateManager {

    /**
     * Dialog texts and the criteria. A text id of 0 means the default from StringResources.
     */
    public static class Settings {
        /**
         * Default thresholds are 7 days and 10 counted launches.
         */
        public int daysCriterion = 7;
        public int launchesCriterion = 10;
        public int titleId;
        public int messageId;
        public int rateId;
        public int noId;
        public int laterId;
        public boolean cancelable = true;
        /**
         * Opened by the rate button; when empty the store page of this package is opened.
         */
        public String marketLink;
    }

    public interface RateCallback {
        void onRated();
        void onDismissed();
    }

    private static final String PREFS = "ratemanager";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final String KEY_ASK_LATER_DATE = "ask_later_date";

    public static Settings settings = new Settings();
    /**
     * Optional; the decline listener checks it for null before calling it. Being static, it stays
     * set across dialogs.
     */
    public static RateCallback callback;

    /**
     * The fields below are loaded by countLaunch().
     */
    public static Date installDate;
    public static int launchCount;
    public static boolean optOut;
    public static Date askLaterDate;
    /**
     * Held weakly so the dialog can be collected. It is null until assigned, and
     * RateDismissListener clears it on dismiss.
     */
    public static WeakReference<AlertDialog> dialogRef;

    /**
     * Counts one launch. The first counted launch after an install (or after disable) stores the
     * install date.
     */
    public static void countLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // 0 doubles as "not stored", so the first call, or the first call after disable removed
        // the key, records the current time.
        long install = pref.getLong(KEY_INSTALL_DATE, 0);
        if (install == 0) {
            install = System.currentTimeMillis();
            editor.putLong(KEY_INSTALL_DATE, install);
        }
        // Includes the current launch: with 9 stored, both the field and the preference become 10.
        launchCount = pref.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putInt(KEY_LAUNCH_COUNT, launchCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reads below already see the new values.
        editor.apply();

        installDate = new Date(install);
        optOut = pref.getBoolean(KEY_OPT_OUT, false);
        // When postpone has never run, this is the epoch (time 0), never null.
        askLaterDate = new Date(pref.getLong(KEY_ASK_LATER_DATE, 0));
    }

    /**
     * Stores now as the ask-later date, so the days criterion counts from here.
     */
    public static void postpone(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        pref.edit().putLong(KEY_ASK_LATER_DATE, System.currentTimeMillis()).apply();
    }

    /**
     * Disables the prompt for now: the launch count and install date start again, so the dialog
     * waits until the criteria are met anew. It does not opt out; setRated does.
     */
    public static void disable(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // opt_out and ask_later_date are kept, so a user who declined stays opted out. The static
        // fields keep their old values until the next countLaunch.
        pref.edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_COUNT).apply();
    }

    /**
     * True opts out for good: the dialog is not shown again.
     */
    public static void setRated(Context context, boolean rated) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_OPT_OUT, rated).apply();
        // Also updates the static field, so a check later in the same run sees the opt-out without
        // another countLaunch.
        optOut = rated;
    }
}
