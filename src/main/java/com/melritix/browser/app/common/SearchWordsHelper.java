/*
 * Builds and shows a vertical list of link options for a search box: predefined quick links that
 * the subclass allows, followed by matching history records. The constructor binds the
 * RecyclerView from the given root, creates the SearchLoader, runs the subclass's setupSource hook
 * and then fills the adapter with options for an empty query. Each onQueryChanged call rebuilds
 * that list for the new query and starts a search, and updateResults adds search results to the
 * same adapter.
 */
package com.melritix.browser.app.common;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.common.adapter.LinkOptionAdapter;
import com.melritix.browser.app.e.SearchLoader;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.model.SearchResult;
import com.melritix.browser.app.model.quicklink.PreDefinedQuickLinkRepo;
import com.melritix.browser.app.model.quicklink.RecordRepository;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchWordsHelper {

    @BindView(R.id.historyAdapter)
    public RecyclerView rvHistory;

    protected LinkOptionAdapter adapter;
    protected SearchLoader searchLoader;

    /**
     * The hooks setupSource, getSuggestionLimit, getHistoryLimit and isLinkAllowed are all called
     * from this constructor, so they run before the subclass's own field initializers and
     * constructor body.
     */
    public SearchWordsHelper(ViewGroup root, LinkOptionAdapter.OnLinkClickListener listener) {
        ButterKnife.bind(this, root);
        searchLoader = new SearchLoader();
        setupSource();
        setupRecyclerView(listener);
    }

    protected abstract int getSuggestionLimit();

    protected abstract int getHistoryLimit();

    protected abstract boolean isLinkAllowed(PreDefinedQuickLink link);

    protected abstract void setupSource();

    private void setupRecyclerView(final LinkOptionAdapter.OnLinkClickListener listener) {
        // A null query is treated as empty in buildOptions, so the first list is whatever the two
        // repositories return for an empty query.
        List<LinkOptionAdapter.LinkItem> linkOptions = buildOptions(null);
        adapter = new LinkOptionAdapter(linkOptions);
        adapter.setOnLinkClickListener(listener);
        rvHistory.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvHistory.getContext(), RecyclerView.VERTICAL, false);
        rvHistory.setLayoutManager(linearLayoutManager);
        rvHistory.setHasFixedSize(true);
    }

    public void updateResults(List<SearchResult> results) {
        adapter.addSearchResults(results);
    }


    public void onQueryChanged(String query) {
        List<LinkOptionAdapter.LinkItem> options = buildOptions(query);
        adapter.setQueryAndItems(query, options);
        if (searchLoader != null) {
            searchLoader.search(query);
        }
    }

    private List<LinkOptionAdapter.LinkItem> buildOptions(String query) {
        List<LinkOptionAdapter.LinkItem> linkOptions = new ArrayList<>();

        if (query == null) {
            query = "";
        }

        // A suggestion limit of 0 skips predefined links entirely; history records are queried
        // whatever the limit is, and they always come after the links.
        if (getSuggestionLimit() != 0) {
            List<PreDefinedQuickLink> preLinks = PreDefinedQuickLinkRepo.search(query, getSuggestionLimit());
            for (PreDefinedQuickLink link : preLinks) {
                if (isLinkAllowed(link)) {
                    linkOptions.add(LinkOptionAdapter.LinkItem.fromPreDefinedQuickLink(link));
                }

            }
        }

        List<Record> records = RecordRepository.searchRecords(query, getHistoryLimit());

        for (Record record : records) {
            linkOptions.add(LinkOptionAdapter.LinkItem.fromRecord(record));
        }

        return linkOptions;
    }

}
