package com.melritix.browser.app.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    /**
     * Half the gap between two tiles of a row: ScreenHelper.getGridColumns leaves 7dp per tile.
     */
    private final int halfGap = ScreenHelper.dpToPx(7) / 2;

    /**
     * spanCount must not be zero, since the modulo operations would throw ArithmeticException.
     */
    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every tile gets half a gap on each side, and the row's outer edges none (below).
        outRect.left = outRect.right = halfGap;

        // With spanCount 3, positions 2, 5 and 8 get right = 0, and 0, 3 and 6 get left = 0.
        int position = parent.getChildAdapterPosition(view) + 1;

        if (position % spanCount == 0) {
            outRect.right = 0;
        }
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = 0;
        }
    }
}
