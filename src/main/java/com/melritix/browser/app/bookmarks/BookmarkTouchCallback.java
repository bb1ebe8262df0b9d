/*
 * Drives vertical drag reordering and long-press selection of bookmark rows for ItemTouchHelper. A
 * long press, whether started by ItemTouchHelper itself or passed in through startDrag, makes
 * handleSelection select the row and open the edit option bar through the adapter's listener.
 * onMove reorders rows through the adapter and sets hasChanged. When the finger is lifted,
 * onChildDraw sees the release and clears the selection if rows were moved. The isActive field
 * holds the previous active state, so comparing it with the new one finds the press and the
 * release. Header holders are left out of every step.
 */
package com.melritix.browser.app.bookmarks;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.browser.QuickLinkActionHelper;

public class BookmarkTouchCallback extends ItemTouchHelper.Callback {
    private BookmarksPaginateAdapter adapter;
    /**
     * The active state from the last draw or startDrag, compared with the new value to find the
     * press and release edges.
     */
    private boolean isActive = false;
    /**
     * Set by onMove and cleared on release, so the release step knows whether rows were moved
     * during this drag.
     */
    private boolean hasChanged = false;

    private QuickLinkActionHelper.HitResult hitResult;
    private BookmarksPaginateAdapter.ItemViewHolder activeHolder;

    public BookmarkTouchCallback(BookmarksPaginateAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * On a release (isReset true) the hit result from the press is kept, so the release step tests
     * where the drag started.
     */
    private void updateDragState(boolean isReset, RecyclerView.ViewHolder holder, boolean isActive) {
        this.isActive = isActive;
        QuickLinkActionHelper.HitResult action = adapter.getListener().getActionAt(holder.itemView.getX(), holder.itemView.getY());
        if (!isReset) {
            this.hitResult = action;
        }
    }

    // returns true when the holder is the header and must not be handled
    private boolean handleSelection(boolean isRelease, RecyclerView.ViewHolder holder, boolean isActive) {
        if (holder instanceof BookmarksPaginateAdapter.HeaderViewHolder) {
            return true;
        }

        BookmarksPaginateAdapter.ItemViewHolder itemViewHolder = (BookmarksPaginateAdapter.ItemViewHolder) holder;
        BookmarksPaginateAdapter.Entry entry = itemViewHolder.entry;
        // A rising edge: active now but not before, so it happens once per press.
        boolean isToggle = isActive && !this.isActive;
        if (isToggle) {
            if (adapter.selectionMode) {
                // Starting a new press while rows are already selected clears every other
                // selection and keeps this row.
                adapter.removeSelectedExcept(holder.getAdapterPosition());
                adapter.getListener().onSelectionCleared();
            }
            adapter.selectionMode = true;
            entry.selected = true;
            itemViewHolder.flParent.setSelected(true);

            adapter.getListener().onBookmarkEdit(entry.bookmark);
        }

        // On release, if rows were moved and the hit was NONE, the selection and the option bar
        // opened at the press are closed again.
        if (isRelease) {
            switch (hitResult) {
                case NONE:
                    if (hasChanged) {
                        adapter.getListener().onSelectionCleared();
                        adapter.clearSelection();
                    }
                    break;
                default:
                    break;
            }
            hasChanged = false;
        }
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder instanceof BookmarksPaginateAdapter.HeaderViewHolder) {
            return;
        }

        // A null holder arrives when the state returns to idle, so the last active holder is kept
        // in order to undim it.
        if (viewHolder != null) {
            this.activeHolder = (BookmarksPaginateAdapter.ItemViewHolder) viewHolder;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (activeHolder != null) {
                activeHolder.setDimmed(false);
            }
            activeHolder = null;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (activeHolder != null) {
                activeHolder.setDimmed(true);
            }
        }
    }

    /**
     * No swipe flags are returned, so this is never needed.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Reached from the adapter's long-click listener through the activity; it only records the
     * selection and the active state.
     */
    public void startDrag(RecyclerView.ViewHolder item) {
        if (handleSelection(false, item, true)) {
            return;
        }
        updateDragState(false, item, true);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down drag are allowed; swiping is not.
        return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Example: isActive was true from the last call, and isCurrentlyActive is now false, so
        // the finger has just been lifted.
        boolean isRelease = !isCurrentlyActive && isActive;
        if (handleSelection(isRelease, holder, isCurrentlyActive)) {
            return;
        }
        super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
        updateDragState(isRelease, holder, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Any move that involves the header is ignored, so position 0 stays the header.
        if (!(viewHolder instanceof BookmarksPaginateAdapter.HeaderViewHolder || target instanceof BookmarksPaginateAdapter.HeaderViewHolder)) {
            hasChanged = true;
            adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            adapter.getListener().onSelectionCleared();
        }
        // The adapter already reports the move itself, so false keeps ItemTouchHelper from calling
        // onMoved.
        return false;
    }
}
