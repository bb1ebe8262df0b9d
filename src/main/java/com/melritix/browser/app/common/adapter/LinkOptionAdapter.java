/*
 * Backs a RecyclerView list of links in which each LinkItem carries a type that picks the row
 * layout: 0 for records, 1 for search results, 2 for predefined quick links with a remote icon.
 * The constructor or setQueryAndItems installs the leading links, and addSearchResults then
 * replaces only a tail of search results kept after searchResultsStart. Binding highlights the
 * current query in the title and displayed URL, and taps are forwarded to the OnLinkClickListener
 * with the item at the row's current position.
 */
package com.melritix.browser.app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class LinkOptionAdapter extends RecyclerView.Adapter<LinkOptionAdapter.ItemViewHolder> {

    /**
     * Computed once when the class loads, from the app-wide context, so App's context must exist
     * before first use; it is the square pixel size Picasso resizes icons to.
     */
    private static final int iconSize = (int) App.getContext().getResources().getDimension(R.dimen.history_icon_inner);

    /**
     * The list passed in is kept, not copied, and addSearchResults adds to and removes from it, so
     * the caller's list changes too.
     */
    private List<LinkItem> items;
    // Index where the appended search results start, or -1 when none are shown
    private int searchResultsStart = -1;

    /**
     * Never null: setQueryAndItems turns null into an empty string before highlighting uses it.
     */
    private String query = "";
    private OnLinkClickListener listener;

    /**
     * Unlike setQueryAndItems, leaves query empty; a null or empty list becomes a new empty
     * ArrayList so later appends have a list to write to.
     */
    public LinkOptionAdapter(List<LinkItem> linkItemList) {
        if (linkItemList == null || linkItemList.size() == 0) {
            this.items = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            this.searchResultsStart = -1;

            this.items = linkItemList;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the search-result tail and keeps the leading links. Example: 3 links plus 5 results
     * gives searchResultsStart 3; a new batch of 4 removes rows 3..7 and inserts 4 rows at 3. A null
     * or empty batch leaves the old results in place.
     */
    public void addSearchResults(List<SearchResult> searchResults) {
        if (searchResults == null || searchResults.size() == 0) {
            return;
        }

        List<LinkItem> filtered = new ArrayList<>(searchResults.size());
        for (SearchResult result : searchResults) {
            filtered.add(LinkItem.fromSearchResult(result));
        }

        // Drop the previously appended search results before adding the new ones
        if (searchResultsStart != -1) {
            int count = this.items.size();
            // The old results are cleared from the list itself, so it does not keep them nor wrap
            // another sublist view around itself on every batch.
            this.items.subList(searchResultsStart, count).clear();

            // count was read before the clear, so count - searchResultsStart is the number of rows
            // just removed.
            notifyItemRangeRemoved(searchResultsStart, count - searchResultsStart);

            searchResultsStart = -1;
        }

        int start = searchResultsStart = this.items.size();
        this.items.addAll(filtered);
        notifyItemRangeInserted(start, searchResults.size());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // getAdapterPosition can be NO_POSITION (-1), in which case the position argument is used
        // instead.
        int pos = holder.getAdapterPosition();
        if (pos < 0) {
            pos = position;
        }

        int viewType = getItemViewType(position);

        final LinkItem linkItem = items.get(pos);

        TextHelper.highlightText(holder.tvTitle, linkItem.title, query, R.color.historyTextColor);
        TextHelper.highlightText(holder.tvUrl, linkItem.displayUrl, query, R.color.linkHighlightColor);

        // The listener reads the holder's position at tap time rather than capturing pos, so a row
        // shifted by later inserts or removals still reports its current item, and taps during a
        // pending update (-1) are ignored. setOnLinkClickListener must have been called first, as
        // listener is used without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    listener.onLinkClick(items.get(position));
                }
            }
        });

        // Only predefined quick links (type 2) carry an imageUrl; the earlier request into this
        // ImageView is cancelled first so a recycled row does not receive the icon of the item it
        // showed before.
        if (viewType == 2) {
            Picasso.with(holder.ivIcon.getContext()).cancelRequest(holder.ivIcon);
            // A predefined link may have no image (ImgeUrl ""): Picasso rejects an empty path, and
            // a null one leaves the icon empty.
            RequestCreator request = Picasso.with(holder.ivIcon.getContext()).load(TextHelper.isEmpty(linkItem.imageUrl) ? null : linkItem.imageUrl);
            request.resize(iconSize, iconSize);
            request.centerCrop();
            request.into(holder.ivIcon);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts by view type: 0 history_item and 1 google_search_item get an IconViewHolder with
        // a tinted icon, 2 predefined_quick_link_item a plain holder; any other type returns null.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent,
                        false);
                return new IconViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_search_item, parent,
                        false);
                return new IconViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_quick_link_item, parent, false);
                return new ItemViewHolder(view);
            }
            default:
                return null;
        }
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resetting searchResultsStart makes the next addSearchResults append after this list instead of
     * trimming at an index from the old list.
     */
    public void setQueryAndItems(String query, List<LinkItem> linkItemList) {
        this.query = query;
        if (this.query == null) {
            this.query = "";
        }

        if (linkItemList == null || linkItemList.size() == 0) {
            this.searchResultsStart = -1;
            this.items = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            this.searchResultsStart = -1;

            this.items = linkItemList;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type set by the LinkItem factory methods selects the layout in onCreateViewHolder
        // and decides whether onBindViewHolder loads an image.
        return items.get(position).type;
    }

    protected static class IconViewHolder extends ItemViewHolder {

        public IconViewHolder(View view) {
            super(view);
            MiscHelper.tintImage(ivIcon, ivIcon.getContext().getResources().getColor(R.color.iconColor));
        }
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivIcon)
        protected ImageView ivIcon;

        @BindView(R.id.tvTitle)
        protected TextView tvTitle;

        @BindView(R.id.tvUrl)
        protected TextView tvUrl;

        public ItemViewHolder(View view) {
            super(view);

            // Binds ivIcon, tvTitle and tvUrl by id; the IconViewHolder constructor relies on
            // ivIcon being set here before it tints it.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(LinkItem linkItem);
    }

    /**
     * Row data; the factories fill displayUrl and link from the same URL, except for search
     * results, where displayLink and link are taken separately.
     */
    public static class LinkItem {

        public String title;
        public String link;
        public String displayUrl;
        public String imageUrl;
        public int type;

        public static LinkItem fromPreDefinedQuickLink(PreDefinedQuickLink predefinedLink) {
            LinkItem item = new LinkItem();
            item.displayUrl = predefinedLink.getUrl();
            item.link = predefinedLink.getUrl();
            item.title = predefinedLink.getUrlName();
            item.imageUrl = predefinedLink.getImageUrl();
            item.type = 2;

            return item;
        }

        public static LinkItem fromRecord(Record record) {
            LinkItem item = new LinkItem();
            item.displayUrl = record.getUrl();
            item.link = record.getUrl();
            item.title = record.getTitle();
            item.type = 0;
            return item;
        }

        public static LinkItem fromSearchResult(SearchResult searchResult) {
            LinkItem item = new LinkItem();
            item.displayUrl = searchResult.displayLink;
            item.link = searchResult.link;
            item.title = searchResult.title;
            item.type = 1;
            return item;
        }
    }
}
