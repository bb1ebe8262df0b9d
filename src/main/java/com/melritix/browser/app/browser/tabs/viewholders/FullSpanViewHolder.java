/*
 * Gives an item view new StaggeredGridLayoutManager layout params with match-parent width (-1) and
 * wrap-content height (-2), marked full span, so the grid lays it across every column rather than
 * one.
 */
package com.melritix.browser.app.browser.tabs.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FullSpanViewHolder extends RecyclerView.ViewHolder {


    public FullSpanViewHolder(View itemView) {
        super(itemView);

        // Occupies the whole row of the staggered grid
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        layoutParams.setFullSpan( true );
        itemView.setLayoutParams(layoutParams);

    }
}
