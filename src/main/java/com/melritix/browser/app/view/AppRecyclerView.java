/*
 * Keeps a placeholder view in step with whether the attached adapter has items. setAdapter moves
 * one data observer from the old adapter to the new one, and each full change, insert or removal
 * reruns updateEmptyView. That method shows the placeholder when the count is zero, hides it
 * otherwise, and reports the result to an optional listener.
 */
package com.melritix.browser.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AppRecyclerView extends RecyclerView {
    /**
     * Only full changes, inserts and removals are watched, since item edits and moves leave the
     * count unchanged.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    private View emptyView;

    private AdapterEmptyListener adapterSizeListener;

    public AppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateEmptyView() {
        // Nothing happens, the listener included, until both a placeholder and an adapter are set.
        // Once they are, the listener is told on every update, not only when emptiness flips.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);

            if (adapterSizeListener != null) {
                adapterSizeListener.onEmptyChanged(emptyViewVisible);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching first stops a replaced adapter from toggling this placeholder later.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setOnAdapterSizeChanged(AdapterEmptyListener emptyChangedListener) {
        this.adapterSizeListener = emptyChangedListener;
    }

    public interface AdapterEmptyListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
