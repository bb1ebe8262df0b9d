/*
 * A LinearLayout tab that shows the saved quick links in a grid RecyclerView instead of a web
 * page. It lets the user long-press a tile to reorder it or drop it on an edit or delete target.
 * The constructor inflates the layout, binds rvQuickLinks and fills a PopularLinkAdapter from
 * QuickLinkRepository, then builds the grid through updateLayoutForConfiguration before attaching
 * the ItemTouchHelper. The drag callback keeps per-gesture state across onSelectedChanged,
 * onChildDraw and onMove, and it reports outcomes through the adapter's listener. As a Tab it has
 * no URL or favicon; reload and setForeground stamp the Album and persist it through AlbumRepo
 * only when tabType is 0.
 */
package com.melritix.browser.app.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.browser.adapter.PopularLinkAdapter;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.browser.tabs.Tab;
import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.helper.GridSpacingDecoration;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.helper.ThemeColors;
import com.melritix.browser.app.helper.dialogs.DialogHelper;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.AlbumRepo;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.List;

public class BlankWebView extends LinearLayout implements Tab {


    /**
     * Side padding of the tab; updateLayoutForConfiguration passes it doubled, together with the
     * tile size, to ScreenHelper.getGridColumns to count columns.
     */
    public static final int edgePadding = ScreenHelper.dpToPx(13);
    /**
     * The container passed to the constructor; reload captures this container as the album cover,
     * not this view alone.
     */
    private View parentView;
    @BindView(R.id.rvQucikLinks)
    protected RecyclerView rvQuickLinks;
    /**
     * Replaced by a new instance on every updateLayoutForConfiguration call; the span lookup reads
     * its span count.
     */
    private ScrollToggleGridLayoutManager layoutManager;
    /**
     * Kept so a rebuilt grid can remove the old spacing decoration before adding one for the new
     * column count; without the removal the spacings would stack.
     */
    private GridSpacingDecoration decoration;
    private PopularLinkAdapter adapter;
    /**
     * Written by setForeground; reload captures a cover image only while it is true.
     */
    private boolean foreground;
    /**
     * Must be set through setAlbum before reload or setForeground(true) runs, since both write to
     * it directly.
     */
    private Album album;
    /**
     * Returned as the tab id; only the value 0 makes reload and setForeground write the album to
     * AlbumRepo.
     */
    private int tabType;

    /**
     * The listener is handed to the adapter, and the drag callback later reaches it through
     * adapter.getListener() for menu, hit-test and edit calls.
     */
    public BlankWebView(ViewGroup viewGroup, PopularLinkAdapter.PopularLinkListener listener) {
        super(viewGroup.getContext());
        parentView = viewGroup;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated with attachToRoot false so viewGroup only supplies layout params; the content
        // is then added to this LinearLayout rather than to viewGroup.
        View content = inflater.inflate(R.layout.quicklink_layout, viewGroup, false);
        addView(content);

        // Binding must follow the inflation and precede every use of rvQuickLinks below.
        ButterKnife.bind(this, content);

        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setPadding(edgePadding, 0, edgePadding, 0);
        // Lets children draw past this layout's bounds, including into the side padding.
        setClipChildren(false);
        setVerticalScrollBarEnabled(true);

        adapter = new PopularLinkAdapter(QuickLinkRepository.getAliveLinks());
        adapter.setListener(listener);
        rvQuickLinks.setAdapter(adapter);

        // Creates layoutManager and the spacing decoration; it has to run before the next line,
        // which would otherwise pass a null manager.
        updateLayoutForConfiguration(getContext().getResources().getConfiguration());
        rvQuickLinks.setLayoutManager(layoutManager);
        rvQuickLinks.setHasFixedSize(true);

        setupDragAndDrop();
    }

    /**
     * Attaches an ItemTouchHelper whose callback turns a long-press drag into a reorder through
     * onMove, or, when the tile is released over a target that hitTest reports, into an edit or a
     * delete.
     */
    private void setupDragAndDrop() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // Holds isCurrentlyActive from the previous onChildDraw call; comparing it with the
            // current value finds the first frame of a drag and the first frame after release.
            boolean wasActive = false;
            private PopularLinkAdapter.PopularLinkViewHolder selectedHolder;
            // Last hit-test result seen while the drag was active; read on release to choose
            // between NONE, EDIT and DELETE.
            private QuickLinkActionHelper.HitResult action;
            // Set by onMove and reset at each drag end, so a NONE release leaves edit mode only if
            // the tile was actually reordered.
            private boolean moved = false;

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // A released drag reports the idle state with no holder; it acts on selectedHolder.
                if (viewHolder == null || viewHolder instanceof PopularLinkAdapter.PopularLinkViewHolder) {
                    PopularLinkAdapter.PopularLinkViewHolder holder = (PopularLinkAdapter.PopularLinkViewHolder) viewHolder;
                    if (holder != null) {
                        // Remembered so that the later idle call, which carries no holder, fades
                        // back the same tile.
                        selectedHolder = holder;
                    }

                    // view types 1 and 2 are not draggable
                    if (selectedHolder != null && (selectedHolder.viewType == 1 || selectedHolder.viewType == 2)) {
                        return;
                    }

                    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (selectedHolder != null) {
                            selectedHolder.setFaded(false);
                        }
                        selectedHolder = null;
                    } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        if (selectedHolder != null) {
                            selectedHolder.setFaded(true);
                        }
                    }
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // we dont implement swipe
            }

            // No swipe directions are set in the flags, so ItemTouchHelper never starts a swipe.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // drag in all four directions
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is allowed only while the adapter's interactive flag is
                // true.
                return adapter.interactive;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Header rows get the default drawing but none of the edit-mode handling below.
                if (viewHolder instanceof PopularLinkAdapter.HeaderViewHolder) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    return;
                }

                PopularLinkAdapter.PopularLinkViewHolder holder = (PopularLinkAdapter.PopularLinkViewHolder) viewHolder;
                // Returning before super.onChildDraw means these types are never translated by dX
                // or dY.
                if (holder.viewType == 1 || holder.viewType == 2) {
                    return;
                }

                PopularLinkAdapter.Row row = holder.item;

                // For example, frames with isCurrentlyActive true, true, false give startingDrag
                // on the first and endingDrag on the third; the middle frame is neither.
                boolean startingDrag = isCurrentlyActive && !wasActive;
                boolean endingDrag = !isCurrentlyActive && wasActive;

                if (startingDrag) {
                    // A drag that starts while edit mode is already on clears the other selected
                    // rows and resets the listener with onReady, so that only this row stays
                    // selected.
                    if (adapter.editMode) {
                        adapter.removeOtherSelected(viewHolder.getAdapterPosition());
                        adapter.getListener().onReady();
                    }
                    adapter.editMode = true;
                    row.selected = true;
                    holder.flParent.setSelected(true);
                    adapter.getListener().showMenu(row.link);
                }

                if (endingDrag) {
                    // action still holds the hit test from the last active frame, because the
                    // release frame does not overwrite it until after this switch.
                    switch (action) {
                        case NONE:
                            // A release away from any target leaves edit mode only after a move; a
                            // plain long-press keeps the row selected with its menu open.
                            if (moved) {
                                adapter.getListener().onReady();
                                exitEditMode();
                            }
                            break;
                        case EDIT:
                            adapter.getListener().editSelectedLink();
                            break;
                        case DELETE:
                            // The removal waits for the dialog: onDelete hides the tile, removes
                            // it from the adapter and resets the listener, while onCancel only
                            // leaves edit mode.
                            DialogHelper dialogHelper = new DialogHelper(getContext(), new DialogHelper.DialogActionListener() {
                                @Override
                                public void onDelete() {
                                    viewHolder.itemView.setVisibility(GONE);
                                    adapter.removeItem(viewHolder);
                                    adapter.getListener().onReady();
                                }

                                @Override
                                public void onCancel() {
                                    adapter.exitEditMode();
                                    adapter.getListener().onReady();
                                }
                            });
                            int position = viewHolder.getAdapterPosition();
                            // A position of -1 (RecyclerView.NO_POSITION) means the holder has no
                            // adapter position, so the plural title is used with a count of 1.
                            if (position > -1) {
                                String title = adapter.getItemTitle(position);
                                dialogHelper.setTitle(getContext().getResources().getString(R.string.delete_quick_link, title));
                            } else {
                                dialogHelper.setTitle(getContext().getResources().getString(R.string.delete_quick_links, 1));
                            }
                            dialogHelper.setDescription(null);
                            break;
                    }
                    moved = false;
                }
                // super applies the dX/dY translation; wasActive is updated after this call so
                // that the next frame compares against the current one.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                wasActive = isCurrentlyActive;

                // The item's getX/getY include the translation that super just applied, so the hit
                // test follows the dragged tile.
                QuickLinkActionHelper.HitResult result = adapter.getListener().hitTest(viewHolder.itemView.getX(), viewHolder.itemView.getY());

                // Skipped only on the release frame; later frames of the return animation
                // overwrite action again before the next release reads it.
                if (!endingDrag) {
                    action = result;
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Refuses drops onto headers and any move from or to view types 1 and 2; otherwise
                // the adapter moves the item and moved is set.
                if (to instanceof PopularLinkAdapter.HeaderViewHolder) {
                    return false;
                }

                PopularLinkAdapter.PopularLinkViewHolder fromHolder = (PopularLinkAdapter.PopularLinkViewHolder) from;
                PopularLinkAdapter.PopularLinkViewHolder toHolder = (PopularLinkAdapter.PopularLinkViewHolder) to;
                if (fromHolder.viewType == 1 || fromHolder.viewType == 2 || toHolder.viewType == 1 || toHolder.viewType == 2) {
                    return false;
                }

                moved = true;
                adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());

                // With false, ItemTouchHelper skips its onMoved callback; the reorder has already
                // been done by adapter.moveItem.
                return false;
            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvQuickLinks);
    }

    @Override
    public int getTabId() {
        return tabType;
    }

    @Override
    public void reload() {
        // Captures parentView as a square cover of p.x by p.x pixels in RGB_565 only while in the
        // foreground, then stamps the title and time, and saves only when tabType is 0.
        Point p = TabGridMetrics.getTabSize();
        if (foreground) {
            album.coverImage = ThemeColors.captureView(parentView, p.x, p.x, true, Bitmap.Config.RGB_565);
        }
        album.title = "Main Screen";
        album.time = System.currentTimeMillis();
        if (tabType == 0) {
            AlbumRepo.saveAlbumWithImages(album);
        }
    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void clearFocus() {
        // Clears focus from the adapter's search field.
        adapter.clearSearchFocus();
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    @Override
    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public String getUrl() {
        // Returns an empty string rather than null, because this tab shows no page.
        return "";
    }

    @Override
    public Bitmap getFaviconIcon() {
        return null;
    }

    @Override
    public void setBrowserController(BrowserWebView.BrowserController listener) {

    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        // Bringing the tab forward refreshes album.time and, for tabType 0, updates the stored
        // album; sending it back only clears the flag.
        if (foreground) {
            album.time = System.currentTimeMillis();
            if (tabType == 0) {
                AlbumRepo.updateAlbum(album);
            }
        }
    }

    @Override
    public void setTabType(int type) {
        tabType = type;
    }

    public void addItem(QuickLinkItem item) {
        adapter.reloadItems(item);
    }

    public void updateItem(QuickLinkItem item) {
        adapter.updateMatchingItems(item);
    }

    /**
     * Unlike refresh, this keeps the current layout manager and decoration.
     */
    public void reloadItems() {
        adapter.setItems(QuickLinkRepository.getAliveLinks());
    }

    public void updateLayoutForConfiguration(Configuration newConfig) {
        // The tile size setting is in dp; columns follow from that size and the doubled
        // edgePadding.
        int size = ScreenHelper.dpToPx(SettingsPreferences.getInstance().getQuickLinkSize());
        int columns = ScreenHelper.getGridColumns(edgePadding * 2, size);

        // A new manager on every call, so a changed column count takes effect; it is assigned to
        // the field before the span lookup reads it.
        layoutManager = new ScrollToggleGridLayoutManager(getContext(), columns, VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // items of this view type span the whole row
                if (adapter.getItemViewType(i) == PopularLinkAdapter.HEADER) {
                    return layoutManager.getSpanCount();
                }
                // For example, with 4 columns a header takes all 4 spans and each link takes 1, so
                // four links share each row under a header.
                return 1;
            }
        });

        if (decoration != null) {
            rvQuickLinks.removeItemDecoration(decoration);
        }
        decoration = new GridSpacingDecoration(columns);
        rvQuickLinks.addItemDecoration(decoration);
        rvQuickLinks.setLayoutManager(layoutManager);
    }

    public boolean exitEditMode() {
        return adapter.exitEditMode();
    }

    public void setQuickLinks(List<QuickLinkItem> quickLinks) {
        adapter.replaceAllLinks(quickLinks);
    }

    public void removeItem(QuickLinkItem item) {
        adapter.replaceItem(item);
    }

    /**
     * Reloads the links and rebuilds the grid, so a changed tile size setting also changes the
     * column count.
     */
    public void refresh() {
        adapter.setItems(QuickLinkRepository.getAliveLinks());
        updateLayoutForConfiguration(getResources().getConfiguration());
    }

    /**
     * A grid manager that scrolls vertically only while scrollEnabled is true and the base class
     * also allows scrolling.
     */
    private static class ScrollToggleGridLayoutManager extends GridLayoutManager {
        private boolean scrollEnabled = true;

        public ScrollToggleGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
