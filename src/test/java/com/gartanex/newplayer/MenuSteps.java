package com.gartanex.newplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the playlist, song menu and multi-select tests: popup menus, dialog fragments, MediaStore reads. */
final class MenuSteps {
    /** Taps the menu button, then the item with this id in the popup menu it opened. */
    static void pick(Screens s, View button, int itemId) {
        s.click(button);
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = list(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                s.phone.idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + itemId);
    }

    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The dialog fragment of this type the activity shows on top, or null. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            top = type.isInstance(f) ? type.cast(f) : top;
        }
        return top;
    }

    /** Types the text into the dialog's field and taps its button. */
    static void type(Screens s, Fragment dialog, int fieldId, String text, int buttonId) {
        ((EditText) dialog.getView().findViewById(fieldId)).setText(text);
        s.click(dialog.getView().findViewById(buttonId));
    }

    /** Taps the row of the dialog's list, as AddToPlaylistDialog shows it. */
    static void tapRow(Screens s, Fragment dialog, int position) {
        ListView list = list(dialog.getView());
        list.performItemClick(null, position, position);
        s.phone.idle();
    }

    /** The values of one column of the rows at this MediaStore URI, read through the app's resolver. */
    static List<String> column(Context context, Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }
}
