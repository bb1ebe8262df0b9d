/*
 * Lays out six fixed-height tiles in a three-column GridLayoutManager with
 * GridSpacingDecoration(3) and reads back each tile's left and right decoration widths. The
 * expected gap is half of 7 dp in pixels, so two neighbouring tiles end up one full spacing apart
 * while the outer edges of each row get none.
 */
package com.melritix.browser.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    @Test
    public void tilesOfARowAreSpacedApartButNotFromTheEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.addItemDecoration(new GridSpacingDecoration(3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View tile = new View(parent.getContext());
                tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(tile) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Six items make two full rows, so the pattern is checked on a row after the first
                // as well.
                return 6;
            }
        });
        activity.setContentView(grid);
        // Idling runs the pending layout pass, after which findViewByPosition returns the tiles.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.LayoutManager lm = grid.getLayoutManager();
        // Integer halving: if 7 dp were 18 px the gap would be 9, and if 7 px it would be 3, one
        // pixel short of the full spacing between tiles.
        int gap = ScreenHelper.dpToPx(7) / 2;
        // Guards against a zero gap, which would let the checks below pass with no spacing at all.
        assertTrue(gap > 0);
        for (int row = 0; row < 2; row++) {
            // row * 3 is the adapter position of the row's first tile.
            View first = lm.findViewByPosition(row * 3), middle = lm.findViewByPosition(row * 3 + 1), last = lm.findViewByPosition(row * 3 + 2);
            // The first tile gets space only on its right, the middle tile on both sides and the
            // last tile only on its left.
            assertEquals(0, lm.getLeftDecorationWidth(first));
            assertEquals(gap, lm.getRightDecorationWidth(first));
            assertEquals(gap, lm.getLeftDecorationWidth(middle));
            assertEquals(gap, lm.getRightDecorationWidth(middle));
            assertEquals(gap, lm.getLeftDecorationWidth(last));
            assertEquals(0, lm.getRightDecorationWidth(last));
        }
    }
}
