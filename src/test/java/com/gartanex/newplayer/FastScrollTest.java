/*
 * Checks that dragging the fast-scroll thumb scrolls every list built on FastScrollRecyclerView:
 * the five main pages, the detail screen opened from the first row of pages 1 to 4, and the
 * multi-select screen. drag lays each list out at 1080 by 100 pixels, presses the thumb and drags
 * it to the bottom edge.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastScrollTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void draggingTheThumbScrollsTheMainPagesTheDetailPagesAndMultiSelect() throws Exception {
        Screens s = new Screens(folder);
        Screens.playlist("Rock", 1, 2, 3, 4, 5, 6);
        Screens.playlist("Roll");
        Screens.playlist("Soul");
        MainActivity main = s.launch();
        for (int page = 0; page < 5; page++) {
            drag(Screens.list(main, page));
        }
        // Page 0 is left out here, since tapping its row opens the player rather than a list.
        for (int page = 1; page < 5; page++) {
            s.click(Screens.row(Screens.list(main, page), 0));
            drag(s.phone.openStarted().findViewById(R.id.recycler));
        }
        s.click(Screens.page(main, 0).getView().findViewById(R.id.mainmultichoisebuttonnu));
        drag(s.phone.openStarted().findViewById(R.id.recycler));
    }

    /** Lays the list out 100 pixels high, drags its thumb from the top to the bottom and checks that the list scrolled. */
    static void drag(RecyclerView list) {
        FastScrollRecyclerView view = (FastScrollRecyclerView) list;
        layOut(view);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 100, Bitmap.Config.ARGB_8888)));
        // x is the middle of a scroll bar flush with the right edge, and y the middle of the thumb
        // below the top padding; e.g. a 20-pixel thumb with no padding gives y = 10.
        int x = 1080 - view.getScrollBarWidth() / 2;
        int y = view.getPaddingTop() + view.getScrollBarThumbHeight() / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 20, 0));
        // The second move ends at y = 100, the bottom edge of the laid-out view, so the thumb
        // travels the full height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 100, 0));
        // The view is measured and laid out again before the offset is read, so the check sees the
        // list as it is after the drag.
        layOut(view);
        assertTrue(view.computeVerticalScrollOffset() > 0);
    }

    static void layOut(View view) {
        // Exact specs force 1080 by 100 pixels whatever the list holds, so a list must overflow
        // that height for the offset check to pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 100);
    }
}
