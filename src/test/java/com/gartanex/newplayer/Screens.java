/*
 * Wraps the app and its Phone so that tests can act as a user would: launch through the splash
 * screen, tap views and menu items, and type into dialogs. It also reads back what lists,
 * messages, dialogs and the MediaStore contain. Almost every action ends with phone.idle, so work
 * the app has posted to the main looper has run before the test looks. Row lookups lay the list
 * out first, because RecyclerView only has holders for rows that are laid out. The store helpers
 * read and write through the application's content resolver.
 */
package com.gartanex.newplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.model.Song;
import com.gartanex.newplayer.pages.SplashActivity;
import host.Phone;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: the app on the host stand-in (stubs/test) with a sample music folder, used as a user uses it. */
public class Screens {
    /**
     * Created once per Screens, with a new "Music" folder filled by Phone.sampleMusic. Tests also
     * use its app, service and idle methods directly.
     */
    public final Phone phone;

    public Screens(TemporaryFolder folder) throws IOException {
        phone = new Phone(Phone.sampleMusic(folder.newFolder("Music")));
    }

    /** Starts the app from its launcher with storage allowed and returns the main screen. */
    public MainActivity launch() throws Exception {
        // Storage is allowed before SplashActivity is set up, so the launch runs with it already
        // granted.
        phone.allowStorage();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Lets the splash screen's queued work run before taking the activity it started.
        phone.idle();
        return phone.openStarted();
    }

    /** The fragment of the main screen's page (0 songs, 1 artists, 2 albums, 3 playlists, 4 folders). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity main, int index) {
        // instantiateItem hands back the fragment the pager already holds for this index. The cast
        // is unchecked, so asking for the wrong fragment type only fails where the result is used.
        return (T) main.viewPager.getAdapter().instantiateItem(main.viewPager, index);
    }

    /** The list of the main screen's page. */
    public static RecyclerView list(MainActivity main, int index) {
        // Works only once the page's view exists, because getView is read directly.
        return page(main, index).getView().findViewById(R.id.recycler);
    }

    /**
     * Opens the page that the app started last while its songs still load in the background, leaves
     * it before they are there, lets the load end, and comes back to the page.
     */
    public <T extends Activity> T leaveWhileLoadingAndReturn(Class<T> type) {
        List<Runnable> loads = new ArrayList<>();
        // From here on, AsyncTasks are queued in loads instead of running, so the page's load is
        // held back until the page has been stopped.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Builds the activity from the intent started last.
        ActivityController<T> page = Robolectric.buildActivity(type, shadowOf(phone.app).getNextStartedActivity()).setup();
        page.pause().stop();
        // The loads finish while the page is stopped.
        loads.forEach(Runnable::run);
        page.restart().resume();
        phone.idle();
        return page.get();
    }

    /** Clicks the view and runs what follows. */
    public void click(View view) {
        view.performClick();
        phone.idle();
    }

    /** The texts of the view with this id in each row of the list, all rows laid out. */
    public static List<String> rows(RecyclerView list, int textId) {
        // Calls row for every position, so each text comes from a laid-out holder. An empty
        // adapter gives an empty list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row of the list at this position, laid out on a tall screen so that every row is there. */
    public static View row(RecyclerView list, int position) {
        // An exact size of 1080 by 100000 pixels is tall enough for every row of these test lists
        // to be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        // Throws a NullPointerException when the position has no laid-out holder, for example when
        // it is past the adapter's item count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of all TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        // Walks the tree depth first, the view before its children and the children in order, so a
        // group's texts follow the order of its children.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of each message (snackbar) that the activity shows from now on, taken as it is shown. */
    public static List<String> messages(Activity activity) {
        // The list fills while the test runs. Each view added to the activity's content view adds
        // its texts once, as they are at that moment. A ViewGroup keeps only one hierarchy
        // listener, so calling this again on the same activity stops the earlier list from
        // growing.
        List<String> texts = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        texts.addAll(texts(child));
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        return texts;
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        // The latest dialog stays the latest even after it is closed, until another dialog is
        // created.
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the dialog shown last with its positive button. */
    public void yes() {
        // Throws a ClassCastException if the latest dialog is not an AppCompat AlertDialog.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the menu button, then the item with this id in the popup menu it opened. */
    public void choose(View button, int itemId) {
        click(button);
        // The popup menu's content is a ListView whose items are the MenuItems, in menu order.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                // A null view is enough here, because the item is picked by its position.
                items.performItemClick(null, i, i);
                phone.idle();
                return;
            }
        }
        // Reached when the popup has no item with this id.
        throw new AssertionError("No menu item " + itemId);
    }

    /** The dialog fragment of this type the activity shows on top, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // The loop keeps the last fragment of this type, taking the list's last match as the one
        // on top. It returns null when none matches.
        T top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            top = type.isInstance(f) ? type.cast(f) : top;
        }
        return top;
    }

    /** Types the text into the dialog's field and taps its button. */
    public void type(Fragment dialog, int fieldId, String text, int buttonId) {
        ((EditText) dialog.getView().findViewById(fieldId)).setText(text);
        click(dialog.getView().findViewById(buttonId));
    }

    /** Taps the row of the dialog's list, as AddToPlaylistDialog shows it. */
    public void tapRow(Fragment dialog, int position) {
        // Takes the first ListView found depth first in the dialog's view. If there is none, the
        // click below throws.
        ListView list = listView(dialog.getView());
        list.performItemClick(null, position, position);
        phone.idle();
    }

    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition checks the type first, so a plain View ends the search at once with
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listView(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The values of one column of the rows at this MediaStore URI, in the store's order, read through the app's resolver. */
    public static List<String> column(Uri uri, String column) {
        // Each value is read with getString, so numeric columns come back in their text form.
        // try-with-resources closes the cursor.
        List<String> values = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[] {column}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** Adds a playlist of these MediaStore audio ids through the app's resolver and returns its id. */
    public static long playlist(String name, int... songs) {
        ContentValues values = new ContentValues();
        values.put(Playlists.NAME, name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The new playlist's id is the last segment of the URI that insert returns.
        long id = ContentUris.parseId(resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values));
        // Members are inserted one at a time, in the order given, so a repeated id is inserted
        // twice.
        for (int song : songs) {
            ContentValues member = new ContentValues();
            member.put(Playlists.Members.AUDIO_ID, song);
            resolver.insert(Playlists.Members.getContentUri("external", id), member);
        }
        return id;
    }

    /** The titles of the songs in the MediaStore, sorted. */
    public static List<String> audio() {
        // Sorted, so comparisons do not depend on the order the store returns.
        return sorted(column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title"));
    }

    /** The titles of the songs, in the list's order. */
    public static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /** A sorted copy of the texts. */
    public static List<String> sorted(List<String> texts) {
        // The argument is copied first, so the caller's list is left unchanged.
        List<String> copy = new ArrayList<>(texts);
        Collections.sort(copy);
        return copy;
    }

    /** The app's own settings ("mypreference"). */
    public static SharedPreferences prefs() {
        // The app's settings file, where SearchTest writes the first-screen choice before a
        // launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
    }
}
