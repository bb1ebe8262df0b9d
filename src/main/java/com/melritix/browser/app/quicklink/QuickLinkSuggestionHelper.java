/*
 * Specializes SearchWordsHelper for choosing quick links. setupSource loads the saved quick links
 * via QuickLinkRepository.queryLinks(true), and isLinkAllowed uses that list to drop predefined
 * suggestions whose URL is already saved. History and suggestions are each capped at 10 entries.
 */
package com.melritix.browser.app.quicklink;

import android.view.ViewGroup;

import com.melritix.browser.app.common.SearchWordsHelper;
import com.melritix.browser.app.common.adapter.LinkOptionAdapter;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;

import java.util.List;

public class QuickLinkSuggestionHelper extends SearchWordsHelper {
    /**
     * Filled by setupSource; isLinkAllowed iterates it, so it relies on that having run first.
     */
    private List<QuickLinkItem> items;

    public QuickLinkSuggestionHelper(ViewGroup resultsArea, LinkOptionAdapter.OnLinkClickListener listener) {
        super(resultsArea, listener);
    }

    @Override
    protected void setupSource() {
        items = QuickLinkRepository.queryLinks(true);
    }

    @Override
    protected int getHistoryLimit() {
        return 10;
    }

    @Override
    protected int getSuggestionLimit() {
        return 10;
    }

    @Override
    protected boolean isLinkAllowed(PreDefinedQuickLink link) {
        for (QuickLinkItem item : items) {
            // The comparison ignores case, so saved "Abc" and predefined "abc" count as the same
            // link and the suggestion is hidden.
            if (item.getUrl().equalsIgnoreCase(link.getUrl())) {
                return false;
            }
        }

        return true;
    }
}
