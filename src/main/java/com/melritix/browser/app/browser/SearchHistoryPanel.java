/*
 * Shows or hides a search history list as the user types, on top of the query handling that
 * SearchWordsHelper provides. After the base class processes each query, onQueryChanged hides the
 * history list rvHistory when the query is empty and shows it otherwise. Every visibility change
 * goes through setHistoryVisible, which also reports the new state to the VisibilityListener given
 * at construction.
 */
package com.melritix.browser.app.browser;

import android.view.View;
import android.view.ViewGroup;

import com.melritix.browser.app.common.SearchWordsHelper;
import com.melritix.browser.app.common.adapter.LinkOptionAdapter;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.PreDefinedQuickLink;

public class SearchHistoryPanel extends SearchWordsHelper {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * visibilityListener must not be null, because every visibility change calls it.
     */
    public SearchHistoryPanel(ViewGroup layout, LinkOptionAdapter.OnLinkClickListener listener, VisibilityListener visibilityListener){
        super(layout, listener);
        this.visibilityListener = visibilityListener;
    }

    @Override
    protected void setupSource() {

    }

    @Override
    protected int getHistoryLimit() {
        // Fixed cap of 8 history entries.
        return 8;
    }

    @Override
    protected int getSuggestionLimit() {
        // Fixed cap of 2 suggestions.
        return 2;
    }

    @Override
    public void onQueryChanged(String query) {
        // The base class handles the query first, and visibility is set afterwards.
        super.onQueryChanged(query);
        if (TextHelper.isEmpty(query)){
            setHistoryVisible(false);
        } else {
            setHistoryVisible(true);
        }
    }

    @Override
    protected boolean isLinkAllowed(PreDefinedQuickLink link) {
        // Accepts every quick link.
        return true;
    }

    private VisibilityListener visibilityListener;

    /**
     * The listener is notified on every call, even when the list already had the requested
     * visibility.
     */
    public void setHistoryVisible(boolean visible){
        if (!visible){
            rvHistory.setVisibility(View.GONE);
        } else {
            rvHistory.setVisibility(View.VISIBLE);
        }
        visibilityListener.onVisibilityChanged(visible);
    }

    public void hideHistory(){
        setHistoryVisible(false);
    }

    public boolean isHistoryVisible(){
        // A list that is INVISIBLE rather than GONE also counts as not visible here.
        return rvHistory.getVisibility() == View.VISIBLE;
    }

    public boolean hideHistoryIfVisible(){
        // Returns true only when it actually hid the list, so the listener fires only in that
        // case.
        if (rvHistory.getVisibility() == View.VISIBLE){
            setHistoryVisible(false);
            return true;
        } else {
            return false;
        }
    }


}
