/*
 * Holds the bookmark list as Entry objects: a header entry (type 1) at position 0 whenever the
 * list is not empty, followed by bookmark rows (type 0). The activity replaces the list through
 * setQueryAndBookmarks and extends it through appendBookmarks as pages arrive. Each entry's
 * selected flag, together with the public selectionMode flag, makes up the selection state, which
 * BookmarkTouchCallback also changes directly. Row clicks, long presses and selection changes go
 * out through Listener. A drag is written back as a new weight on the moved bookmark, computed
 * from its neighbours and saved with BookmarkRepo.
 */
package com.melritix.browser.app.bookmarks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.QuickLinkActionHelper;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookmarksPaginateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read once, when the class loads, from the application context, and used to size every icon
     * request.
     */
    private static final int iconSize = (int) App.getContext().getResources().getDimension(R.dimen.history_icon_inner);
    private List<Entry> items;
    public boolean selectionMode = false;
    private Listener listener;
    private boolean showHeader = false;
    /**
     * The text to highlight in titles and URLs; setQueryAndBookmarks keeps it from being null.
     */
    private String query = "";

    public BookmarksPaginateAdapter(List<Bookmark> bookmarks) {
        showHeader = true;
        setBookmarks(bookmarks);
    }

    /**
     * Holders are reused, so the earlier Picasso request into this icon is cancelled first. A
     * known search engine gets its built-in icon. Otherwise the bookmark's image URL is loaded, or
     * BackupFileHelper's icon URL for the address when that is empty. A failed load shows a letter
     * instead.
     */
    private void bindIcon(final ItemViewHolder holder, final Bookmark bookmark) {
        RequestCreator request;
        Picasso.with(holder.ivIcon.getContext()).cancelRequest(holder.ivIcon);
        holder.ivIcon.setVisibility(View.VISIBLE);
        holder.tvIcon.setVisibility(View.GONE);

        int engine = SearchEngines.detectEngineId(bookmark.url);
        // -1 means the URL matches no known search engine.
        if (engine != -1) {
            request = Picasso.with(holder.ivIcon.getContext()).load(
                    SearchEngines.getEngineIcon(engine));
            request.resize(iconSize, iconSize);
            request.centerCrop();
            request.into(holder.ivIcon);
            return;
        }

        final String imageLink;
        if (TextHelper.isEmpty(bookmark.getImageUrl())) {
            imageLink = BackupFileHelper.getIconUrl(bookmark.getUrl());
        } else {
            imageLink = bookmark.getImageUrl();
        }
        request = Picasso.with(holder.ivIcon.getContext()).load(imageLink);
        request.resize(iconSize, iconSize);
        request.centerCrop();
        request.into(holder.ivIcon, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // fall back to the first letter of the title or url
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvIcon.setVisibility(View.VISIBLE);
                // Uses the first character of the title, or of the URL when the title is empty.
                holder.tvIcon.setText("" + ((TextHelper.isEmpty(bookmark.getUrlName())) ? bookmark.getUrl().charAt(0) : bookmark.getUrlName().charAt(0)));
            }
        });
    }

    private List<Entry> toEntries(List<Bookmark> bookmarks) {
        List<Entry> entries = new ArrayList<>(bookmarks.size());
        for (Bookmark b : bookmarks) {
            Entry entry = Entry.fromBookmark(b);
            entries.add(entry);
        }
        return entries;
    }

    private void setBookmarks(List<Bookmark> bookmarks) {
        selectionMode = false;
        // An empty result gets no header either, so the list shows zero rows.
        if (bookmarks == null || bookmarks.size() == 0) {
            items = new ArrayList<Entry>();
            notifyDataSetChanged();
            return;
        }

        items = toEntries(bookmarks);
        if (showHeader) {
            items.add(0, Entry.createHeaderEntry());
        }
        notifyDataSetChanged();
    }

    public void appendBookmarks(List<Bookmark> bookmarks) {
        if (bookmarks == null || bookmarks.size() == 0) {
            return;
        }

        List<Entry> entries = toEntries(bookmarks);
        // New rows go after the existing ones. Example: 21 items plus a page of 20 inserts
        // positions 21 to 40.
        int start = items.size();
        items.addAll(entries);
        notifyItemRangeInserted(start, entries.size());
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Returns whether selection mode was on; the activity uses this to decide whether back only
     * clears the selection.
     */
    public boolean clearSelection() {
        if (selectionMode) {
            selectionMode = false;
            for (Entry entry : items) {
                entry.selected = false;
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void deleteBookmarks(List<Bookmark> bookmarks) {
        // Only marks the bookmarks dead in the repository; the rows stay until the activity
        // reloads the list.
        BookmarkRepo.markDeadAll(bookmarks);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            // Adjacent swaps shift the rows in between by one. Example: moving 2 to 5 swaps (2,3),
            // (3,4) and (4,5).
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // give the moved bookmark a weight between its new neighbours
        double newWeight;
        // Example: neighbours with weights 3 and 5 give 4; at the last position the neighbour's
        // weight plus 1; at position 0 the weight of the item at 1, minus 1.
        if (toPosition == 0) {
            newWeight = items.get(1).bookmark.weight - 1;
        } else if (toPosition == items.size() - 1) {
            newWeight = items.get(toPosition - 1).bookmark.weight + 1;
        } else {
            newWeight = (items.get(toPosition - 1).bookmark.weight + items.get(toPosition + 1).bookmark.weight) / 2;
        }
        Bookmark bookmark = items.get(toPosition).bookmark;
        bookmark.weight = newWeight;
        BookmarkRepo.saveBookmark(bookmark);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Clears every selected flag and leaves selection mode. It redraws only the rows that were
     * selected, other than index, because the caller marks that row selected right after. Returns
     * false if selection mode was already off.
     */
    public boolean removeSelectedExcept(int index) {
        if (selectionMode) {
            selectionMode = false;
            int j = 0;
            List<Integer> removeIds = new LinkedList<Integer>();
            for (Entry entry : items) {
                if (entry.selected) {
                    if (j != index) {
                        removeIds.add(j);
                    }
                }
                entry.selected = false;
                j++;
            }
            for (Integer id : removeIds) {
                notifyItemChanged(id);
            }
            return true;
        } else {
            return false;
        }
    }

    public void updateBookmark(Bookmark bookmark) {
        int index = 0;
        for (Entry entry : items) {
            // Matches by URL and replaces only the first match; the header is skipped.
            if (entry.type != 1 && entry.bookmark.url.equals(bookmark.url)) {
                entry.bookmark = bookmark;
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setQueryAndBookmarks(String query, List<Bookmark> bookmarks) {
        // The old list is dropped before setBookmarks builds the new one from the results.
        items = null;
        this.query = query;
        if (query == null) {
            this.query = "";
        }

        setBookmarks(bookmarks);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Only bookmark rows are bound; the header row comes from its layout.
        if (type == 0) {
            final Bookmark bookmark = items.get(position).bookmark;
            final Entry entry = items.get(position);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            holder.itemView.setVisibility(View.VISIBLE);
            itemHolder.flParent.setSelected(entry.selected);
            itemHolder.bindEntry(entry);
            TextHelper.highlightText(itemHolder.tvTitle, bookmark.urlName, query, R.color.historyTextColor);
            TextHelper.highlightText(itemHolder.tvUrl, bookmark.url, query, R.color.linkHighlightColor);
            bindIcon(itemHolder, bookmark);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the row; otherwise the current adapter
                    // position is used, and it is -1 once the row has been removed.
                    if (selectionMode) {
                        entry.selected = !entry.selected;
                        itemHolder.flParent.setSelected(entry.selected);
                        listener.onBookmarkToggled(bookmark);
                    } else {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition >= 0) {
                            listener.onBookmarkClicked(items.get(adapterPosition).bookmark);
                        }
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passed to the activity, which sends it to BookmarkTouchCallback.startDrag to
                    // start the selection.
                    listener.onStartDrag(holder);
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        switch (type) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_element_item, parent, false);
                return new ItemViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_header, parent, false);
                return new HeaderViewHolder(view);
        }
        // Any type other than 0 or 1 yields no holder.
        return null;
    }

    /**
     * One list position: type 0 is a bookmark row and type 1 is the header.
     */
    public static class Entry {
        public int type;
        public boolean selected;
        public Bookmark bookmark;

        public static Entry fromBookmark(Bookmark bookmark) {
            Entry entry = new Entry();
            entry.bookmark = bookmark;
            entry.type = 0;
            entry.selected = false;

            return entry;
        }

        public static Entry createHeaderEntry() {
            Entry entry = new Entry();
            // An empty Bookmark keeps entry.bookmark from being null, so weight lookups near
            // position 0 still work.
            entry.bookmark = new Bookmark();
            entry.bookmark.weight = -1000;
            entry.type = 1;
            entry.selected = false;

            return entry;
        }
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
        @BindView(R.id.flParent)
        public ViewGroup flParent;

        public Entry entry;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            MiscHelper.tintImage(ivIcon, ivIcon.getContext().getResources().getColor(R.color.iconColor));
        }

        public void setDimmed(boolean dimmed) {
            if (dimmed) {
                // Lowered alpha marks the row being dragged, and 1.0 restores it when the drag
                // ends.
                itemView.setAlpha(0.7f);
            } else {
                itemView.setAlpha(1.0f);
            }
        }

        public void bindEntry(Entry entry) {
            this.entry = entry;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by BookmarkActivity; getActionAt is called by BookmarkTouchCallback when a drag
     * starts.
     */
    public interface Listener {
        void onBookmarkClicked(Bookmark bookmark);

        void onStartDrag(RecyclerView.ViewHolder item);

        void onBookmarkToggled(Bookmark bookmark);

        void onBookmarkEdit(Bookmark bookmark);

        QuickLinkActionHelper.HitResult getActionAt(float x, float y);

        void onSelectionCleared();
    }
}
