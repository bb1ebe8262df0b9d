package com.melritix.browser.app.browser.tabs;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.browser.tabs.viewholders.TabsViewHolder;
import com.mobile.web.browser.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule that picks the tab a dragged tab is grouped with. */
@RunWith(RobolectricTestRunner.class)
public class TabDragCallbackTest {

    private static TabsViewHolder tabAt(int left, int top) {
        Context context = RuntimeEnvironment.getApplication();
        View cell = LayoutInflater.from(context).inflate(R.layout.tabs_viewholder, new FrameLayout(context), false);
        cell.layout(left, top, left + 100, top + 120);
        return new TabsViewHolder(cell);
    }

    @Test
    public void aTabHeldBetweenTwoTabsIsDroppedOnTheNearerOne() {
        TabsViewHolder dragged = tabAt(0, 140);
        TabsViewHolder near = tabAt(0, 0);
        TabsViewHolder far = tabAt(100, 0);
        // Held at 30,0 its centre is 30 px from near's and 70 px from far's, both within half its
        // diagonal (78 px); ItemTouchHelper lists the candidates nearest first.
        RecyclerView.ViewHolder target = new TabDragCallback(null).chooseDropTarget(dragged, Arrays.asList(near, far), 30, 0);
        assertSame(near, target);
    }
}
