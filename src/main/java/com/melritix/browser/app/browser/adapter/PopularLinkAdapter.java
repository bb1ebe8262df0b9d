/*
 * Drives the quick link grid in a RecyclerView, where each list rebuild puts a search header Row
 * in front of one Row per QuickLinkItem, so link positions are offset by one. The constructor,
 * setItems and reloadItems rebuild the row list; onCreateViewHolder and onBindViewHolder then pick
 * a layout and behaviour from each row's view type, which for links is the link's stored type.
 * Taps, searches and selection changes go to the PopularLinkListener, which handlers call without
 * a null check, so setListener must run before the user can click. Reordering, removal and image
 * failures also write to QuickLinkRepository, while the interactive, editMode and headerHolder
 * fields carry state between the touch listeners, click handlers and public methods.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melritix.browser.app.browser.BlankWebView;
import com.melritix.browser.app.browser.QuickLinkActionHelper;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the quick link grid, with a search header as its first row.
 */
public class PopularLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks through which the adapter hands user actions back to its host; search receives the
     * header field's raw text, which may be a query or a URL.
     */
    public interface PopularLinkListener {
        void search(String queryOrUrl);

        void onReady();

        void openLink(QuickLinkItem item);

        void toggleSelection(QuickLinkItem item);

        void editSelectedLink();

        void showMenu(QuickLinkItem item);

        void addLink();

        void showPopupAt(int[] coords, int x, int y);

        void onAddLinkTileClicked();

        QuickLinkActionHelper.HitResult hitTest(float x, float y);
    }

    /**
     * Inner class, so its listeners can write the adapter's interactive flag and reach the
     * adapter's listener.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.etTextSearch)
        public EditText etTextSearch;

        @BindView(R.id.ibSearch)
        public ImageButton ibSearch;

        @BindView(R.id.googleLogo)
        public ImageView searchLogo;

        /**
         * hasLogo comes from isCompact in onCreateViewHolder and decides both the logo tag and,
         * when true, a logo width of half the screen.
         */
        public HeaderViewHolder(View itemView, boolean hasLogo) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A touch on the header clears the interactive flag
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PopularLinkAdapter.this.interactive = false;
                    // Returning false leaves the touch unconsumed, so the views still handle it
                    // normally.
                    return false;
                }
            });

            // The field needs its own listener because a touch consumed by the EditText is not
            // passed to the item view's touch listener.
            etTextSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PopularLinkAdapter.this.interactive = false;
                    return false;
                }
            });

            // Tag the logo so binding knows which logo size to load
            if (hasLogo) {
                searchLogo.setTag(wideLogoTag);
                // The cast assumes the logo's parent is a LinearLayout in the wide header layout;
                // the width is written into the existing params before the view is laid out.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)searchLogo.getLayoutParams();
                layoutParams.width = ScreenHelper.getScreenWidth() / 2;
            } else {
                searchLogo.setTag(defaultLogoTag);
            }
            ibSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text goes to the listener unchanged, including an empty string when
                    // nothing was typed.
                    listener.search(etTextSearch.getText().toString());
                }
            });
            // Search on the enter key or the keyboard's search action
            etTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME actions can arrive with a null event, so the key code is only checked
                    // when an event exists; returning true consumes the action so no default
                    // handling follows.
                    if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                        listener.search(etTextSearch.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Holder for one link tile; it keeps the bound Row and view type so the touch listener can
     * tell overlay tiles from link tiles.
     */
    public class PopularLinkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImage)
        public ImageView ivImage;

        @BindView(R.id.tvName)
        public TextView tvName;

        @BindView(R.id.tvImage)
        public TextView tvImage;

        @BindView(R.id.flParent)
        public ViewGroup flParent;

        public Row item;
        public int viewType;

        public PopularLinkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Keeping the icon non-clickable lets taps reach the click listener set on the item
            // view.
            ivImage.setClickable(false);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PopularLinkViewHolder vh = PopularLinkViewHolder.this;
                    // Overlay tiles (types 1 and 2) set interactive to false, other tiles set it
                    // to true; for example a touch on a type 3 image tile gives true.
                    vh.getAdapter().interactive = (vh.viewType != NORMAL_OVERLAY) && (vh.viewType != EDITABLE_OVERLAY);
                    return false;
                }
            });
        }

        public void setItem(Row item) {
            this.item = item;
        }

        /**
         * Faded tiles are drawn at half opacity, unfaded ones at full opacity.
         */
        public void setFaded(boolean faded) {
            if (faded) {
                itemView.setAlpha(0.5f);
            } else {
                itemView.setAlpha(1.0f);
            }
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Copies the static sizes into the layout params on every bind, so a recycled tile picks
         * up new sizes after loadDimensions runs again; frame and letter label are itemSize
         * squares, the icon an imageSize square.
         */
        private void applySizes() {
            flParent.getLayoutParams().width = itemSize;
            flParent.getLayoutParams().height = itemSize;
            tvImage.getLayoutParams().width = itemSize;
            tvImage.getLayoutParams().height = itemSize;
            tvImage.setTextSize(textSize);
            ivImage.getLayoutParams().width = imageSize;
            ivImage.getLayoutParams().height = imageSize;
        }

        final PopularLinkAdapter getAdapter() {
            return PopularLinkAdapter.this;
        }
    }

    /**
     * A row of the grid: either the search header or a quick link.
     */
    public static class Row {
        public QuickLinkItem link;
        public boolean selected;
        public boolean isHeader;

        /**
         * The header row carries a placeholder link from the repository with weight
         * Long.MIN_VALUE, so code reading row.link on row 0, such as getItemTitle or moveItem's
         * neighbour lookup, has a link to read.
         */
        public Row() {
            isHeader = true;
            link = QuickLinkRepository.createItem();
            link.setWeight(Long.MIN_VALUE);
        }

        public Row(QuickLinkItem link) {
            this.link = link;
            this.selected = false;
            this.isHeader = false;
        }
    }

    /**
     * Link types from QuickLinkItem.getType double as view types; HEADER is distinct from 1 to 4,
     * so the header never shares a holder pool with link tiles.
     */
    private static final int NORMAL_OVERLAY = 1;
    private static final int EDITABLE_OVERLAY = 2;
    private static final int NORMAL_IMAGE = 3;
    private static final int NORMAL_ENGINE = 4;
    public static final int HEADER = 45732;

    /**
     * Rows in display order; adapter positions index straight into this list, header included.
     */
    private List<Row> items;

    /**
     * Grid column count from updateColumns; isCompact divides the row count by it.
     */
    private int columns;
    public boolean editMode = false;
    /**
     * Set by the touch listeners: false after touching the header, its search field or an overlay
     * tile, true after touching any other tile.
     */
    public boolean interactive = true;
    /**
     * Non-null only while the header holder is attached to the window.
     */
    private HeaderViewHolder headerHolder = null;
    /**
     * Static, so every adapter instance shares them; itemSize and imageSize are pixels, and
     * textSize goes to setTextSize, which reads it as sp.
     */
    private static int itemSize, imageSize;
    private static int textSize;
    private PopularLinkListener listener;

    /**
     * Tags telling the bound header which logo layout it was created with.
     */

    private static final Object defaultLogoTag = new Object();
    /**
     * Compared by identity in onBindViewHolder, so only these two objects can select a logo size.
     */
    private static final Object wideLogoTag = new Object();

    static {
        ScreenHelper.dpToPx(15.0f);
        // Fills the static sizes when the class is first loaded, so binds that happen before any
        // explicit loadDimensions call still have sizes.
        loadDimensions();
    }

    /**
     * Prefers the holder's live adapter position and falls back to the bind argument when the
     * holder reports -1 (no position), as during a full data set change.
     */
    private int getPosition(RecyclerView.ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        return (pos >= 0) ? pos : position;
    }

    /**
     * Counts how many tiles of the preferred size fit across the screen once the edge padding on
     * both sides is taken off.
     */
    private void updateColumns() {
        int size = ScreenHelper.dpToPx(SettingsPreferences.getInstance().getQuickLinkSize());
        columns = ScreenHelper.getGridColumns(BlankWebView.edgePadding * 2, size);
    }

    private boolean isCompact() {
        // The header counts as a row; for example 10 rows over 4 columns gives 2.5, which is under
        // 4, so compact, while 20 rows gives 5, which is not. With no list yet it is compact.
        return items == null ? true : (float)items.size() / columns < 4.0f;
    }

    /**
     * Links keep the order of the given list behind a new header row, and columns are computed
     * before any holder is created.
     */
    public PopularLinkAdapter(List<QuickLinkItem> links) {
        ArrayList<Row> rows = new ArrayList<Row>();
        rows.add(new Row());
        for (QuickLinkItem link : links) {
            rows.add(new Row(link));
        }
        items = rows;
        updateColumns();
        notifyDataSetChanged();
    }

    /**
     * The click handler captures this Row and reads editMode at click time: in edit mode it flips
     * the row's selected flag and frame highlight before notifying the listener, otherwise it
     * opens the link.
     */
    private void bindClick(final PopularLinkViewHolder holder, final Row item) {
        holder.tvName.setText(item.link.getUrlName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    item.selected = !item.selected;
                    holder.flParent.setSelected(item.selected);
                    listener.toggleSelection(item.link);
                } else {
                    listener.openLink(item.link);
                }
            }
        });

    }

    /**
     * Static, so a change applies to all adapters, but tiles already on screen keep their old
     * sizes until rebound. The icon side in dp equals the text size value: a text size of 24 gives
     * a 24dp icon.
     */
    public static void loadDimensions() {
        itemSize = ScreenHelper.dpToPx(SettingsPreferences.getInstance().getQuickLinkSize());
        textSize = SettingsPreferences.getInstance().getQuickLinkTextSize();
        imageSize = ScreenHelper.dpToPx(textSize);
    }

    /**
     * Shows the letter only when the link's URL equals url, ignoring case, and the link has type
     * NORMAL_IMAGE (3); otherwise the tile is left as it is.
     */
    private void showFallbackIfMatch(final String url, final QuickLinkItem link, final PopularLinkViewHolder holder) {
        if (link.getUrl().equalsIgnoreCase(url)) {
            if (link.getType() == NORMAL_IMAGE) {
                showInitialLetter(holder, link);
            }
        }
    }

    private void showInitialLetter(PopularLinkViewHolder holder, QuickLinkItem link) {
        // Cancelling any pending load into this image view keeps a late success from drawing over
        // the letter; the letter is the first character of the name, or of the URL when the name
        // is empty, for example 'M' for a name 'Maps'.
        Picasso.with(holder.itemView.getContext()).cancelRequest(holder.ivImage);
        holder.tvImage.setVisibility(View.VISIBLE);
        holder.ivImage.setVisibility(View.GONE);
        holder.tvImage.setText("" + (TextHelper.isEmpty(link.getUrlName()) ?
                link.getUrl() : link.getUrlName()).charAt(0));
    }

    /**
     * Unlike setItems, this keeps editMode and the column count unchanged; the local list of links
     * shadows the field, hence this.items below.
     */
    public void reloadItems(QuickLinkItem activeItem) {
        List<Row> rows = new ArrayList<>();
        List<QuickLinkItem> items = QuickLinkRepository.getAliveLinks();

        // Set the new header
        rows.add(new Row());
        for (QuickLinkItem item : items) {
            rows.add(new Row(item));
        }
        this.items = rows;
        notifyDataSetChanged();
    }

    /**
     * Clears the focus of the header's search field, if the header is attached.
     */
    public void clearSearchFocus() {
        if ((items != null) && (items.size() > 0)) {
            if (items.get(0).isHeader) {
                // headerHolder is null while the header is detached, in which case nothing
                // happens.
                if (headerHolder != null) {
                    headerHolder.etTextSearch.clearFocus();
                }
            }
        }
    }

    public String getItemTitle(int position) {
        // Position 0 returns the header's placeholder name.
        return items.get(position).link.getUrlName();
    }

    public PopularLinkListener getListener() {
        return listener;
    }

    /**
     * Every non-header row whose URL equals the new item's URL exactly, case included, gets a
     * fresh Row, which resets its selected flag. targetId counts the header too, so it matches
     * adapter positions, and set does not change the list size, so the for-each can keep
     * iterating.
     */
    public void updateMatchingItems(QuickLinkItem newItem) {
        int targetId = 0;
        for (Row row : items) {
            if (!row.isHeader && newItem.getUrl().equals(row.link.getUrl())) {
                // Target items needs a refresh on its image and title
                items.set(targetId, new Row(newItem));
                notifyItemChanged(targetId);
            }
            targetId++;
        }
    }

    /**
     * @return True if the adapter had been in edit mode, otherwise false.
     */
    public boolean exitEditMode() {
        if (editMode) {
            editMode = false;
            for (Row item : this.items) {
                item.selected = false;
            }
            // A full refresh so every tile's frame drops its highlight.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Hands newLinks to QuickLinkRepository.deactivateAll and then shows the repository's alive
     * links, not newLinks itself; setItems also leaves edit mode and recomputes columns.
     */
    public void replaceAllLinks(List<QuickLinkItem> newLinks) {
        QuickLinkRepository.deactivateAll(newLinks);
        setItems(QuickLinkRepository.getAliveLinks());
    }

    public void moveItem(int from, int to) {
        // Adjacent swaps shift the rows in between by one step: moving from 2 to 5 swaps (2,3),
        // (3,4) and (4,5), so the moved row ends at 5 and old rows 3 to 5 end at 2 to 4.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Give the moved link a weight that places it between its new neighbours
        double newWeight;
        if (to == 0) {
            // At the top, one less than the row now below it; in the middle, neighbours with
            // weights 4 and 6 give 5; at the end, a previous weight of 9 gives 10.
            newWeight = items.get(1).link.weight - 1.0d;
        } else if (to == items.size() - 1) {
            newWeight = items.get(to - 1).link.weight + 1.0d;
        } else {
            newWeight = (items.get(to - 1).link.weight + items.get(to + 1).link.weight) / 2.0d;
        }
        // Only the moved link gets a new weight and is saved in the background; the other links
        // keep their weights, and the in-memory order has already changed.
        final QuickLinkItem edited = items.get(to).link;
        edited.weight = newWeight;
        QuickLinkRepository.saveAsync(edited);
        // One move notification matches the swap loop, which carried a single row from 'from' to
        // 'to'.
        notifyItemMoved(from, to);
    }

    public boolean removeOtherSelected(int originalPosition) {
        // Returns true only if edit mode was on. Every link's selected flag is cleared, but only
        // positions that were selected and differ from originalPosition are rebound, so the row at
        // originalPosition is cleared in data without a redraw.
        if (editMode) {
            editMode = false;
            LinkedList<Integer> keep = new LinkedList<>();
            int i = 0;
            for (Row item : this.items) {
                if (!item.isHeader) {
                    if (item.selected && (i != originalPosition)) {
                        keep.add(i);
                    }
                    item.selected = false;
                }
                i++;
            }
            for (int position : keep) {
                notifyItemChanged(position);
            }
            return true;
        }
        return false;
    }

    /**
     * Only the first non-header row with an equal url field gets the replacement link object; its
     * selected state is kept, and with no match the list is unchanged.
     */
    public void replaceItem(QuickLinkItem replacement) {
        int i = 0;
        for (Row item : items) {
            if (!item.isHeader) {
                if (item.link.url.equals(replacement.url)) {
                    item.link = replacement;
                    notifyItemChanged(i);
                    break;
                }
            }
            i++;
        }
    }

    public void removeItem(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A holder without an adapter position (-1) is ignored.
        if (position < 0) {
            return;
        }
        // The link is marked dead in the database before its row is dropped.
        QuickLinkRepository.deactivateAsync(this.items.get(position).link);
        this.items.remove(position);
        // A full refresh rebinds every row, so positions shifted by the removal are redrawn; edit
        // mode is left afterwards.
        notifyDataSetChanged();
        editMode = false;
    }

    public void setListener(PopularLinkListener listener) {
        this.listener = listener;
    }

    public void setItems(List<QuickLinkItem> links) {
        // Same rebuild as the constructor plus leaving edit mode; all selected flags are lost
        // because every Row is new.
        editMode = false;
        List<Row> rows = new ArrayList<Row>();
        rows.add(new Row());
        for (QuickLinkItem link : links) {
            rows.add(new Row(link));
        }
        this.items = rows;
        updateColumns();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isHeader) {
            return HEADER;
        }
        // Link rows report the link's stored type, so onCreateViewHolder and the switch in
        // onBindViewHolder both key on QuickLinkItem.getType.
        return items.get(position).link.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int adapterPosition = getPosition(holder, position);
        if (adapterPosition < 0) {
            return;
        }

        int vt = getItemViewType(position);

        if (vt == HEADER) {
            // Load the current search engine image into the header logo
            int engine = SettingsPreferences.getInstance().getSearchEngine();
            HeaderViewHolder header = (HeaderViewHolder)holder;
            // The tag set in the header's constructor picks wide or small artwork for the chosen
            // engine, matching the layout inflated in onCreateViewHolder.
            if (header.searchLogo.getTag() == wideLogoTag) {
                header.searchLogo.setImageResource(BackupFileHelper.getWideLogo(engine));
            } else {
                header.searchLogo.setImageResource(BackupFileHelper.getSmallLogo(engine));
            }
            header.searchLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] coords = new int[2];
                    header.searchLogo.getLocationOnScreen(coords);
                    // Passes the logo's screen coordinates plus half its width and its full
                    // height, which together locate the logo's bottom centre.
                    listener.showPopupAt(coords, header.searchLogo.getWidth() / 2, header.searchLogo.getHeight());
                }
            });
            return;
        }

        PopularLinkViewHolder vh = (PopularLinkViewHolder)holder;
        vh.applySizes();

        final Row item = items.get(adapterPosition);

        // Visibility and selection are reset on every bind because holders are recycled between
        // rows.
        vh.itemView.setVisibility(View.VISIBLE);
        vh.flParent.setSelected(item.selected);

        // Storing the type lets the touch listener set interactive by tile kind.
        vh.setViewType(vt);
        vh.setItem(item);

        switch (vt) {
            // Overlay tiles show an engine icon and start the add-link flow; they skip bindClick,
            // so edit-mode selection never applies to them.
            case NORMAL_OVERLAY: {
                vh.tvImage.setVisibility(View.GONE);
                vh.ivImage.setVisibility(View.VISIBLE);
                vh.ivImage.setImageResource(SearchEngines.getEngineIcon(item.link.predefinedType));
                vh.tvName.setText(item.link.getUrlName());
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.addLink();
                    }
                });
                break;
            }

            case EDITABLE_OVERLAY: {
                vh.tvImage.setVisibility(View.GONE);
                vh.ivImage.setVisibility(View.VISIBLE);
                vh.ivImage.setImageResource(SearchEngines.getEngineIcon(item.link.predefinedType));
                // Only the editable overlay tints its icon, using the popular text colour.
                MiscHelper.tintImage(vh.ivImage, vh.ivImage.getContext().getResources().getColor(R.color.popularTextColor));
                vh.tvName.setText(item.link.getUrlName());
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddLinkTileClicked();
                    }
                });
                break;
            }

            case NORMAL_IMAGE: {
                String imageUrl = item.link.getImageUrl();
                if (imageUrl == null || imageUrl.length() == 0) {
                    // Fall back to the letter approach if there is no image
                    showInitialLetter(vh, item.link);
                } else {
                    final String url = item.link.getUrl();
                    vh.tvImage.setVisibility(View.GONE);
                    vh.ivImage.setVisibility(View.VISIBLE);
                    // The link comes from the row at the holder's current position; the error
                    // callback below marks and saves this same object.
                    final QuickLinkItem link = items.get(getPosition(vh, position)).link;
                    // A link whose image failed earlier shows its letter at once; the load below
                    // still runs, but the image view stays hidden unless a later bind shows it.
                    if (link.isErrorImage) {
                        showFallbackIfMatch(url, link, vh);
                    }
                    RequestCreator request = Picasso.with(vh.ivImage.getContext())
                            .load(item.link.getImageUrl());
                    // The image is scaled to fit inside an imageSize square, keeping its aspect
                    // ratio.
                    request.resize(imageSize, imageSize);
                    request.centerInside();
                    Callback callback = new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // On failure the letter replaces the image, and the saved error flag
                            // makes later binds start from the letter.
                            showFallbackIfMatch(url, link, vh);
                            link.isErrorImage = true;
                            QuickLinkRepository.saveItem(link);
                        }
                    };
                    // Load the image and fall back to text if it fails to load
                    request.into(vh.ivImage, callback);
                }
                // Letter and image tiles both get the open or select click handler.
                bindClick(vh, item);
                break;
            }

            // Engine tiles show a bundled engine icon; their name label is filled by bindClick.
            case NORMAL_ENGINE: {
                vh.tvImage.setVisibility(View.GONE);
                vh.ivImage.setVisibility(View.VISIBLE);
                vh.ivImage.setImageResource(SearchEngines.getEngineIcon(item.link.predefinedType));
                bindClick(vh, item);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-header type shares one tile layout; the type is stored at once so touches
        // before the first bind still classify the tile.
        if (viewType != HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_link_item,
                    parent, false);
            PopularLinkViewHolder holder = new PopularLinkViewHolder(view);
            holder.setViewType(viewType);
            return holder;
        } else {
            // The header layout is chosen once, when the holder is created: a compact grid gets
            // the full header with the wide logo, a longer grid the small one. A reused header
            // holder keeps the layout it was created with.
            boolean hasLogo = isCompact();
            View view;
            if (hasLogo) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quicklink_header,
                        parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quicklink_header_small,
                        parent, false);
            }
            return new HeaderViewHolder(view, hasLogo);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            // Remembers the header on screen for clearSearchFocus.
            headerHolder = (HeaderViewHolder)holder;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            // Clearing on detach keeps clearSearchFocus from reaching a header that is no longer
            // on screen.
            headerHolder = null;
        }
    }
}
