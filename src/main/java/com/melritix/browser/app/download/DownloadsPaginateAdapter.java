/*
 * Feeds a RecyclerView with downloaded items grouped under date headers, with an optional footer
 * row. Each incoming DownloadedItem is flattened by buildEntries into ListEntry rows, and a header
 * row is inserted wherever the formatted date changes. setItemsForQuery replaces the whole list
 * and sets the text to highlight, and addItems appends more rows. clearItems empties the list
 * until the next setItemsForQuery. Clicks and long clicks are forwarded to an ItemActionListener
 * with the item at the row's current position.
 */
package com.melritix.browser.app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.DownloadedItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadsPaginateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes stored in each ListEntry and returned by getItemViewType; onCreateViewHolder
     * maps each code to a layout and a holder class.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_FOOTER = 1;
    private static final int VIEW_FIRST_HEADER = 2;
    private static final int VIEW_HEADER = 3;

    /**
     * Set to true in the constructor and not changed by this class. When true, replaceItems and a
     * full-refresh addItems put a footer entry at index 0.
     */
    private boolean showFooter = false;
    /**
     * Flat row list in display order. It is null after clearItems and briefly during
     * setItemsForQuery, and getItemCount reports zero while it is null.
     */
    private List<ListEntry> items;
    /**
     * Kept non-null because setItemsForQuery turns a null query into an empty string.
     */
    private String highlightQuery = "";
    private ItemActionListener listener;

    public DownloadsPaginateAdapter(){
        this.showFooter = true;

        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;

        // Each type a ListEntry factory sets has a case here; any other value would leave
        // viewHolder null.
        switch (viewType) {
            case VIEW_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.download_element_item, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;
            case VIEW_FIRST_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.first_header_history, parent, false);

                viewHolder = new FirstHeaderHolder(itemView);
                break;
            case VIEW_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.header_history, parent, false);

                viewHolder = new HeaderHolder(itemView);
                break;
            case VIEW_FOOTER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.history_footer, parent, false);

                viewHolder = new FooterHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_ITEM:
                DownloadedItem item = items.get(position).item;
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                TextHelper.highlightText(itemHolder.tvTitle, item.getFilename(), highlightQuery, R.color.historyTextColor);
                TextHelper.highlightText(itemHolder.tvUrl, item.getUrl(), highlightQuery, R.color.linkHighlightColor);
                itemHolder.tvTime.setText(BackupFileHelper.formatFileSize(item.getLengthInByte()));

                bindIcon(itemHolder, item);

                holder.itemView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                // The position is read when the click happens rather than captured
                                // at bind time, because rows shift after removeItem or inserts. A
                                // negative value means the row is leaving the adapter, and the
                                // click is ignored.
                                int position = holder.getAdapterPosition();

                                if (position >= 0) {
                                    listener.onItemClick(items.get(position).item);
                                }
                            }
                        });
                holder.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                int position = holder.getAdapterPosition();

                                if (position >= 0) {
                                    listener.onItemLongClick(items.get(position).item, itemHolder);
                                    // Consumes the long click only when the listener was actually
                                    // called.
                                    return true;
                                }

                                return false;
                            }
                        });
                break;
            // Both header types bind through FirstHeaderHolder. HeaderHolder extends it, so
            // the cast holds for either.
            case VIEW_HEADER:
            case VIEW_FIRST_HEADER:
                FirstHeaderHolder firstHeader = (FirstHeaderHolder) holder;

                firstHeader.tvTime.setText(items.get(position).headerText);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the row's ListEntry, so a footer row falls through onBindViewHolder
        // and binds nothing.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * A null or empty batch is a no-op with no refresh, and so is a batch that arrives after
     * clearItems. The first new entry gets a header when the list is empty or when its date
     * differs from the last existing row.
     */
    public void addItems(List<DownloadedItem> dlItems, boolean fullRefresh) {
        if (dlItems == null || dlItems.size() == 0 || items == null) {
            return;
        }

        List<ListEntry> newItems = buildEntries(dlItems);
        // The old size is where the appended rows begin, e.g. 5 existing rows plus 3 new entries
        // (one header, two items) are announced as inserted at 5 through 7.
        int start = items.size();

        items.addAll(newItems);

        if (fullRefresh) {
            if (showFooter) {
                // The footer is inserted at index 0, which shifts every row, and the whole list is
                // then redrawn.
                this.items.add(0, ListEntry.createFooter());
            }

            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    /**
     * Checks run in the order audio, video, web, then a generic download icon. FileTypes compares
     * without a leading dot, so an extension of mp3 gets the music icon while .mp3 would get the
     * generic one. tvIcon is always hidden and ivIcon always shown.
     */
    private void bindIcon(ItemViewHolder itemHolder, DownloadedItem item) {
        itemHolder.ivIcon.setVisibility(View.VISIBLE);
        itemHolder.tvIcon.setVisibility(View.GONE);

        if (FileTypes.isAudioExtension(item.extension)) {
            itemHolder.ivIcon.setImageResource(R.drawable.ic_music_note_white_24dp);
        } else if (FileTypes.isVideoExtension(item.extension)) {
            itemHolder.ivIcon.setImageResource(R.drawable.ic_movie_white_24dp);
        } else if (FileTypes.isWebExtension(item.extension)) {
            itemHolder.ivIcon.setImageResource(R.drawable.ic_web_white_24dp);
        } else {
            itemHolder.ivIcon.setImageResource(R.drawable.ic_file_download_white_24dp);
        }
    }

    public void removeItem(ItemViewHolder holder) {
        // Relies on the holder still being in the list, such as the one passed to onItemLongClick,
        // since its current position is the index removed.
        int position = holder.getAdapterPosition();

        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A null list makes getItemCount return zero, and addItems ignores every batch until
     * setItemsForQuery installs a new list.
     */
    public void clearItems() {
        items = null;
        notifyDataSetChanged();
    }

    private void replaceItems(List<DownloadedItem> dlItems) {
        // A null or empty batch yields an empty list with no footer and no headers.
        if (dlItems == null || dlItems.size() == 0) {
            items = new ArrayList<ListEntry>();
            notifyDataSetChanged();

            return;
        }

        items = buildEntries(dlItems);

        if (showFooter) {
            this.items.add(0, ListEntry.createFooter());
        }

        notifyDataSetChanged();
    }

    private List<ListEntry> buildEntries(List<DownloadedItem> dlItems) {
        List<ListEntry> newItems = new ArrayList<>(dlItems.size());
        // lastEntry starts at the last existing row, so an appended batch continues the date
        // grouping already on screen instead of opening with a header for a date that is already
        // shown.
        ListEntry lastEntry = (this.items == null || this.items.isEmpty()) ? null : this.items.get(this.items.size() - 1);

        for (int i = 0; i < dlItems.size(); i++) {
            DownloadedItem item = dlItems.get(i);
            ListEntry entry = ListEntry.createItem(item);

            // A header goes before the very first entry of an empty list and wherever the date changes
            if ((lastEntry == null && (this.items == null || this.items.size() == 0)) || (lastEntry != null && !lastEntry.headerText.equals(entry.headerText))) {
                // The header gets VIEW_FIRST_HEADER only when no row precedes it. For example, an
                // empty list and items dated A, A, B give first-header A, item, item, header B,
                // item.
                ListEntry header = ListEntry.createHeader(lastEntry == null, entry.headerText);

                newItems.add(header);
            }

            newItems.add(entry);
            lastEntry = entry;
        }

        return newItems;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setItemsForQuery(String query, List<DownloadedItem> dlItems) {
        // Nulling the list first makes buildEntries treat the results as going into an empty list.
        // The first row then gets a first-style header instead of being compared with the previous
        // query's last row.
        this.items = null;
        this.highlightQuery = query;

        if (this.highlightQuery == null) {
            this.highlightQuery = "";
        }

        replaceItems(dlItems);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        public ImageView ivIcon;
        @BindView(R.id.tvTitle)
        public TextView tvTitle;
        @BindView(R.id.tvUrl)
        public TextView tvUrl;
        @BindView(R.id.tvTime)
        public TextView tvTime;
        @BindView(R.id.tvIcon)
        public TextView tvIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Also used for VIEW_HEADER rows through HeaderHolder; its tvTime is bound to the view with id
     * tvDate.
     */
    public static class FirstHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDate)
        public TextView tvTime;

        public FirstHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds no fields or behavior; VIEW_HEADER rows get this type, and binding runs in the
     * inherited constructor.
     */
    public static class HeaderHolder extends FirstHeaderHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the footer layout and binds nothing.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row of the list: an item with its formatted date as headerText, a header carrying only
     * the date text, or a footer whose item and headerText are both null.
     */
    public static class ListEntry {
        public DownloadedItem item;
        public String headerText;
        public int viewType;

        public static ListEntry createItem(DownloadedItem item) {
            ListEntry entry = new ListEntry();

            entry.item = item;
            // Items whose timestamps format to the same text share a header; buildEntries compares
            // this value to decide where headers go.
            entry.headerText = MiscHelper.formatDate(item.getTimestamp());
            entry.viewType = VIEW_ITEM;

            return entry;
        }

        public static ListEntry createHeader(boolean isFirst, String headerText) {
            ListEntry entry = new ListEntry();

            entry.item = null;
            entry.viewType = isFirst ? VIEW_FIRST_HEADER : VIEW_HEADER;
            entry.headerText = headerText;

            return entry;
        }

        public static ListEntry createFooter() {
            ListEntry entry = new ListEntry();

            entry.item = null;
            entry.viewType = VIEW_FOOTER;

            return entry;
        }
    }

    /**
     * Both callbacks get the item at the row's current position; the long-click callback also gets
     * the holder, which removeItem accepts.
     */
    public interface ItemActionListener {
        void onItemClick(DownloadedItem item);

        void onItemLongClick(DownloadedItem item, ItemViewHolder holder);
    }
}
