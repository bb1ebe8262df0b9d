/*
 * Drives long-press dragging of tab tiles in a RecyclerView. Holding a dragged tab over another
 * tab for 1.5 seconds swaps the two through the controller's adapter; releasing it over a target
 * before then merges them. onMove only records the hovered holder as currentTarget. onChildDraw
 * runs every frame: it checks overlap, shows the target's overlay, and posts or cancels the
 * delayed swap on the main handler. The fields wasDragging and skipNextDrop carry state between
 * frames so that a release after a completed swap is not also treated as a merge.
 */
package com.melritix.browser.app.browser.tabs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.tabs.viewholders.TabsViewHolder;
import com.melritix.browser.app.helper.BrowserLog;

import java.util.List;

public class TabDragCallback extends ItemTouchHelper.Callback {

    private TabItemController controller;
    /**
     * Whether the previous onChildDraw frame saw an active drag; compared with isCurrentlyActive
     * to detect lift-off and release.
     */
    private boolean wasDragging = false;
    /**
     * Set after a delayed swap runs so that the following release does not also merge; reset when
     * a new drag lifts off.
     */
    private boolean skipNextDrop = false;
    private boolean dragEnabled = true;

    public TabDragCallback(TabItemController controller) {

        this.controller = controller;
    }

    private TabsViewHolder selectedHolder;

    /**
     * The delayed swap posted on the main handler, kept so it can be removed when the target
     * changes, when overlap ends or when a merge happens.
     */
    private Runnable pendingDragRunnable;

    private void cancelPendingDrag() {
        if (pendingDragRunnable != null) {

            App.getMainHandler().removeCallbacks(pendingDragRunnable) ;
        }
    }

    private TabsViewHolder currentTarget;

    /**
     * currentTarget must be non-null here because it is dereferenced without a check; the
     * viewHolder argument is not used.
     */
    private void clearTarget(RecyclerView.ViewHolder viewHolder) {

        currentTarget.setOverlayVisible(false);

        currentTarget = null;
    }

    /**
     * Returning true accepts tab-to-tab moves, but the adapter is not changed here; the swap is
     * deferred to the runnable posted in onChildDraw. While skipNextDrop is set, every move is
     * refused.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {


        if (skipNextDrop) return false;

        if (viewHolder instanceof TabsViewHolder && target instanceof TabsViewHolder) {

            if (target != currentTarget) {

                // A new target invalidates any swap scheduled for the previous one.
                cancelPendingDrag();

                BrowserLog.logVerbose("onMove change target ");

                if (currentTarget != null) currentTarget.setOverlayVisible(false);

                currentTarget = (TabsViewHolder) target;
            }

                return true;

        }

        return false;
    }



    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // no-op
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * Dims the holder being dragged and undims it when the state returns to idle; a null or
     * non-tab holder undims whatever holder was stored.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        super.onSelectedChanged(viewHolder, actionState);

        if (viewHolder == null || !(viewHolder instanceof TabsViewHolder)) {
            if (selectedHolder != null) {
                selectedHolder.setDimmed(false);
                selectedHolder = null;
            }
            return;
        }

        TabsViewHolder vh = (TabsViewHolder) viewHolder;
        selectedHolder = vh;

        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (vh != null) vh.setDimmed(false);
            selectedHolder = null;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (vh != null) vh.setDimmed(true);
        }
    }

    /**
     * The starting limit is half the dragged item's diagonal: for a 200x300 item that is
     * sqrt(100²+150²) ≈ 180 px, so only tabs whose centres lie within 180 px of the dragged centre
     * qualify. Non-tab holders are skipped, and null is returned if none qualifies.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // Center of the dragged item at its current position
        int inX = selected.itemView.getWidth() / 2 + curX;
        int inY = selected.itemView.getHeight() / 2 + curY;

        float longDistance = (float) Math.sqrt(Math.pow(curX - inX, 2) +
                Math.pow(curY - inY, 2));

        double shortDistance;
        int numDropTargets = dropTargets.size();
        RecyclerView.ViewHolder target = null;

        for (int i = 0; i < numDropTargets; i++) {
            RecyclerView.ViewHolder candidate = dropTargets.get(i);

            if (candidate instanceof TabsViewHolder) {
                int x = candidate.itemView.getLeft() + candidate.itemView.getWidth() / 2;
                int y = candidate.itemView.getTop() + candidate.itemView.getHeight() / 2;

                shortDistance = Math.sqrt(Math.pow(x - inX, 2) + Math.pow(y - inY, 2));

                // A candidate whose centre lies within that distance, and nearer than the one
                // kept so far, replaces it, so the nearest wins (ItemTouchHelper lists them nearest first).
                if (shortDistance < longDistance) {
                    target = candidate;
                    longDistance = (float) shortDistance;
                }
            }
        }

        return target;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

       // Allows dragging in all four directions and no swiping, which is why onSwiped does
       // nothing.
       return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);

    }

    /**
     * Toggled through setDragEnabled; false stops long presses from starting a drag.
     */
    @Override
    public boolean isLongPressDragEnabled() {

        return dragEnabled;

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (!(viewHolder instanceof TabsViewHolder)) return;

        // Marks the first frame of a drag (lift-off) and the first frame after the finger is
        // released.
        boolean liftingUp = isCurrentlyActive && !wasDragging;
        boolean reachedDestination = !isCurrentlyActive && wasDragging ;

        wasDragging = isCurrentlyActive;

        if (liftingUp) skipNextDrop = false;

        if (reachedDestination && currentTarget != null) {

          // A swap already happened during this drag, so the release only clears the flag and
          // returns before the frame is drawn.
          if (skipNextDrop) {
                skipNextDrop = false;
                return;
          }
            BrowserLog.logDebug("we have group ");

            // The target is cleared after merging, so the overlap check below is skipped for this
            // frame.
            controller.adapter.mergeDraggedTabs(currentTarget, (TabsViewHolder) viewHolder);

            cancelPendingDrag();
            clearTarget(viewHolder);

    }

        if (currentTarget != null) {

            // Overlap means the dragged view's position is within half its width and half its
            // height of the target's, e.g. under 100 px horizontally for a 200 px wide tile.
            if (Math.abs(viewHolder.itemView.getX() - currentTarget.itemView.getX()) < viewHolder.itemView.getWidth() / 2 &&
                    Math.abs(viewHolder.itemView.getY() - currentTarget.itemView.getY()) < viewHolder.itemView.getHeight() / 2) {

                // The visible overlay marks a swap as already scheduled, so the runnable is posted
                // once per hover rather than on every frame.
                if (!currentTarget.isOverlayVisible()) {

                    if (currentTarget != null ) currentTarget.setOverlayVisible(false);

                    currentTarget.setOverlayVisible(true);

                    cancelPendingDrag();

                    // Runs after 1.5 seconds of hovering. It reads both adapter positions at that
                    // moment, swaps them, clears the target, blocks the coming release from
                    // merging and refreshes the pager.
                    pendingDragRunnable = () -> {

                        int position = currentTarget.getAdapterPosition();
                        int from = viewHolder.getAdapterPosition();

                        BrowserLog.logDebug(" adapter.onDragItem :" + from + "  ::  " + position);

                        controller.adapter.swapTabs(from, position);

                        clearTarget(viewHolder);

                        skipNextDrop = true;

                        controller.refreshPager();

                    };

                    App.getMainHandler().postDelayed(pendingDragRunnable, 1500L);
                }

            } else {

                // Leaving the target's area cancels the pending swap and hides the overlay.
                BrowserLog.logVerbose("cancelRunnable ");

                cancelPendingDrag();

                if (currentTarget != null) {

                    clearTarget(viewHolder);

                   BrowserLog.logVerbose("selectAsTarget false ");
                }

            }

        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    }

}
