package com.gartanex.newplayer;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.gartanex.newplayer.pages.SplashActivity;
import host.Phone;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the app on the host stand-in (stubs/test) with a sample music folder, used as a user uses it. */
public class Screens {
    public final Phone phone;

    public Screens(TemporaryFolder folder) throws IOException {
        phone = new Phone(Phone.sampleMusic(folder.newFolder("Music")));
    }

    /** Starts the app from its launcher with storage allowed and returns the main screen. */
    public MainActivity launch() throws Exception {
        phone.allowStorage();
        Robolectric.buildActivity(SplashActivity.class).setup();
        phone.idle();
        return phone.openStarted();
    }

    /** The fragment of the main screen's page (0 songs, 1 artists, 2 albums, 3 playlists, 4 folders). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity main, int index) {
        return (T) main.viewPager.getAdapter().instantiateItem(main.viewPager, index);
    }

    /** Clicks the view and runs what follows. */
    public void click(View view) {
        view.performClick();
        phone.idle();
    }

    /** The texts of the view with this id in each row of the list, all rows laid out. */
    public static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row of the list at this position, laid out on a tall screen so that every row is there. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of all TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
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

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
