/*
 * Pads every RecyclerView item by a fixed pixel amount read from a dimension resource.
 */
package app.media;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(Context context, int resourceId) {
        this.spacing = context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Using the same value on all four sides puts twice the spacing between neighbours; for
        // example, 8 px gives 16 px between items and 8 px at the list edges.
        outRect.set(spacing, spacing, spacing, spacing);


    }
}
