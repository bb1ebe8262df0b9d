/*
 * Drives a RecyclerView tab switcher as one flat list of rows: tab rows, group header rows, and
 * footer rows that close a group. setTabs rebuilds these rows from TabRegistry's sorted, filtered
 * tabs whenever the query, a group or a drag changes. Closing by button or swipe goes through
 * closeTab, which also drops any header or footer the tab leaves empty. Dropping one tab on
 * another goes through mergeDraggedTabs, and a later resetDrag either undoes that merge or, after
 * saveGroupName, keeps it. Group names are cached by group id, and setItemActions must run before
 * any row is clicked or closed.
 */
package com.melritix.browser.app.browser.tabs;

import android.text.InputType;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.web.browser.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.tabs.viewholders.FullSpanViewHolder;
import com.melritix.browser.app.browser.tabs.viewholders.TabsItemHeaderHolder;
import com.melritix.browser.app.browser.tabs.viewholders.TabsViewHolder;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.GroupCounter;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.AlbumGroup;
import com.melritix.browser.app.model.quicklink.AlbumGroupRepo;
import com.melritix.browser.app.model.quicklink.AlbumRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. This is null until setTabs first runs, and getItemCount reports that
     * as zero rows.
     */
    private List<TabItem> items;
    /**
     * These are the two tabs of the last merge. resetDrag restores their saved group ids unless
     * deleteGroup or saveGroupName has cleared them first.
     */
    private TabItem dragSource;
    private TabItem dragTarget;
    /**
     * saveGroupName sets this so the next resetDrag skips its rebuild. resetDrag always clears it
     * again.
     */
    private boolean nameEdited = false;
    private TabItemController.TabListCallback itemActions;
    /**
     * Maps group id to name. It is loaded in the constructor and updated as groups are named or
     * deleted, and header rows take their text from it.
     */
    private LongSparseArray<String> groupNames;
    /**
     * This is passed to TabRegistry on each rebuild. Only when it is 0 are merges and swaps
     * written through AlbumRepo and new names through AlbumGroupRepo.
     */
    private int mode;
    /**
     * Read once when the class loads; loadFavicon resizes fetched favicons to this square size.
     */
    private static final int iconSize = (int) App.getContext().getResources().getDimension(R.dimen.small_icon_size);
    private TabHeaderCallback headerCallback;
    /**
     * Last filter text. Every later rebuild reuses it, so a filtered list stays filtered.
     */
    private String query;
    /**
     * These are the group ids the dragged and target tabs had before mergeDraggedTabs changed
     * them. resetDrag writes them back.
     */
    private long sourceGroupId;
    private long targetGroupId;

    /**
     * isEditing blocks header clicks while a rename is under way. beginRename receives the header
     * being renamed, and onGroupClicked receives the group's cached name. onRenameReady is called
     * only by the delayed auto-rename of a newly created group's header.
     */
    public interface TabHeaderCallback {
        void onRenameReady();
        void onGroupClicked(String groupName);
        boolean isEditing();
        void beginRename(TabsItemHeaderHolder holder);
    }

    /**
     * Loads every stored group name up front. Rows do not exist until setTabs, setQuery or
     * removeTabsOfType builds them.
     */
    public TabsAdapter(int mode, TabHeaderCallback headerCallback) {
        this.mode = mode;
        this.headerCallback = headerCallback;
        groupNames = new LongSparseArray<>();
        List<AlbumGroup> dbGroups = AlbumGroupRepo.getAll();
        for (AlbumGroup group : dbGroups) {
            groupNames.put(group.getGroupId(), group.getName());
        }
    }

    /**
     * A footer row carries no tab and no group; it only marks where a group ends.
     */
    private TabItem newFooterItem() {
        TabItem item = new TabItem();
        item.type = 1;
        return item;
    }

    /**
     * A header row carries the group id whose name onBindViewHolder looks up.
     */
    private TabItem newHeaderItem(long groupId) {
        TabItem item = new TabItem();
        item.type = 2;
        item.groupId = groupId;
        return item;
    }

    /**
     * Any Picasso load still aimed at this recycled ImageView is cancelled first, so a slower
     * earlier request cannot overwrite this tab's icon. A bitmap already on the tab comes first.
     * Failing that, a non-empty URL is turned into a favicon URL and loaded with the file icon as
     * placeholder and error image. With no URL, the file icon is set directly.
     */
    private void loadFavicon(TabsViewHolder h, Tab t) {
        Picasso.with(h.ivFavicon.getContext())
                .cancelRequest(h.ivFavicon);
        if (t.getFaviconIcon() != null) {
            h.ivFavicon.setImageBitmap(t.getFaviconIcon());
        } else if (!TextHelper.isEmpty(t.getUrl())) {
            String faviconUrl = BackupFileHelper.getFaviconUrl(t.getUrl());
            RequestCreator requestCreator = Picasso.with(h.ivFavicon.getContext()).load(faviconUrl);
            requestCreator.resize(iconSize, iconSize);
            requestCreator.placeholder(R.drawable.ic_insert_drive_file_white_24dp);
            requestCreator.error(R.drawable.ic_insert_drive_file_white_24dp);
            requestCreator.centerInside();
            requestCreator.into(h.ivFavicon);
        } else {
            h.ivFavicon.setImageResource(R.drawable.ic_insert_drive_file_white_24dp);
        }
    }

    /**
     * getAdapterPosition is negative while the holder has no current position, for example once
     * its row has been removed. In that case the bound position passed in is used instead.
     */
    private int resolvePosition(RecyclerView.ViewHolder vh, int hint) {
        int pos = vh.getAdapterPosition();
        if(pos < 0) {
            return hint;
        }
        return pos;
    }

    /**
     * Each call uses up one id from GroupCounter, so callers call it once per new group and reuse
     * the result.
     */
    private long newGroupId() {
        long id = GroupCounter.getGroupIndex();
        GroupCounter.incrementGroupIndex();
        return id;
    }

    /**
     * The position is read at close time, not bind time, because earlier closes may have shifted
     * rows. A negative or stale position ends the call with no change.
     */
    private void closeTab(TabsViewHolder holder) {
        int position = holder.getAdapterPosition();
        if(position < 0 || position >= items.size()) {
            return;
        }
        TabItem tab = items.get(position);
        // With at most three rows and tab id 0, a lone remaining tab row is handed to onLastTabClosed,
        // and this list is left unchanged.
        if (items.size() <= 3 && tab.tab.getTabId() == 0) {
            TabItem last = null;
            int count = 0;
            for (TabItem i : items) {
                if (i.type == 0) {
                    count++;
                    last = i;
                }
            }
            if (count == 1) {
                itemActions.onLastTabClosed(last.tab);
                return;
            }
        }
        // The neighbour checks find rows that the close leaves empty. A tab alone between its
        // header and a header or footer leaves that header behind. An ungrouped tab between a
        // footer and a header leaves that footer behind. In both cases previous is removed
        // together with the tab.
        TabItem previous = null, current = items.get(position), next = null;
        boolean removeGroup = false, selectChanged = false, removeLastDivider = false;
        // Long.MAX_VALUE marks a tab that belongs to no group
        if(position > 0 && position < items.size() - 1) {
            previous = items.get(position - 1);
            next = items.get(position + 1);
            if (current.type == 0 && current.tab.getAlbum().getGroupId() == Long.MAX_VALUE && previous.type == 1 && next.type == 2) {
                removeGroup = true;
            }
            if(previous.type == 2 && (next.type == 2 || next.type == 1)) {
                removeGroup = true;
            }
            // When the tab sits alone between its header and its footer, the footer goes too if
            // the row after it is an ungrouped tab and either the header is row 0 or an ungrouped
            // tab sits above the header. At position 1 the read of position - 2 throws, so the
            // position-1 check must run first. The catch also covers a footer that ends the list.
            if (previous.type == 2 && next.type == 1) {
                try {
                    TabItem last = items.get(position + 2);
                    if(position == 1 && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                        removeLastDivider = true;
                    }
                    TabItem secondLast = items.get(position - 2);
                    if(secondLast.type == 0 && secondLast.tab.getAlbum().getGroupId() == Long.MAX_VALUE && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                        removeLastDivider = true;
                    }
                } catch (IndexOutOfBoundsException e) { }
            }
        }
        // If the closed tab was highlighted, the registry's most recent other tab is marked
        // selected instead. That only changes colours across rows, so a full refresh follows the
        // removal.
        if (tab.selected) {
            Tab previousTab = TabRegistry.getInstance().findMostRecentTabExcept(tab.tab);
            for (TabItem t : items) {
                if (t.tab == previousTab) {
                    t.selected = true;
                    selectChanged = true;
                }
            }
        }
        // The callback sees the tab before its row leaves the list. TabItem does not override
        // equals, so removing by object removes exactly this row.
        itemActions.onTabDeleted(tab.tab);
        items.remove(items.get(position));
        // previous sat right above the tab, so the removed range starts at position - 1. It covers
        // two rows, or three when the next footer goes as well. The group id read from the closed
        // tab's album is deleted from the repository and from the name cache.
        if(removeGroup) {
            items.remove(previous);
            long groupId = tab.tab.getAlbum().getGroupId();
            AlbumGroupRepo.delete(groupId);
            groupNames.remove(groupId);
            if(removeLastDivider) {
                items.remove(next);
                notifyItemRangeRemoved(position - 1, 3);
            } else {
                notifyItemRangeRemoved(position - 1, 2);
            }
        } else {
            notifyItemRemoved(position);
        }
        if(selectChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws only the first row holding this exact Tab object. A tab that is not in the list
     * causes no notify.
     */
    public void refreshTab(Tab tab) {
        int position = 0;
        for (TabItem i : items) {
            if (i.tab == tab) {
                notifyItemChanged(position);
                break;
            }
            ++position;
        }
    }

    public String getQuery() {
        return query;
    }

    public void mergeDraggedTabs(TabsViewHolder target, TabsViewHolder dragged) {
        // target is the tab that dragged was dropped on. Both positions are read before
        // the list changes.
        int draggedFrom = dragged.getAdapterPosition();
        int draggedTo = target.getAdapterPosition();
        // The group ids are saved for resetDrag before either album changes.
        dragSource = items.get(draggedFrom);
        dragTarget = items.get(draggedTo);
        sourceGroupId = dragSource.tab.getAlbum().getGroupId();
        targetGroupId = dragTarget.tab.getAlbum().getGroupId();
        long from = dragSource.tab.getAlbum().getGroupId();
        long to = dragTarget.tab.getAlbum().getGroupId();
        // Both tabs are already in the same real group, so nothing is merged.
        if(from == to && from != Long.MAX_VALUE) {
            return;
        }
        boolean removeDivider = false, removePreviousDivider = false, stealInnerDivider = false, removeNextDivider = false;
        TabItem previousItem = null, nextItem = null;
        // Both tabs are ungrouped, so they form a new group at the source's place. Take rows [A,
        // B, C], all ungrouped, with A dropped on B. A header goes in at 0, a placeholder footer
        // at 2 and a real footer at 3, giving [H, A, F1, F2, B, C]. Removing B and putting B in
        // F1's slot gives [H, A, B, F2, C].
        if(from == to && from == Long.MAX_VALUE) {
            long newGroupId = newGroupId();
            dragSource.tab.getAlbum().setGroupId(newGroupId);
            dragTarget.tab.getAlbum().setGroupId(newGroupId);
            // The footer right above whichever of the two tabs comes first is marked for removal.
            // The exception is when the row after that tab is an ungrouped tab.
            if(draggedFrom < draggedTo && draggedFrom > 0 && items.get(draggedFrom - 1).type == 1) {
                stealInnerDivider = true;
                previousItem = items.get(draggedFrom - 1);
                if(draggedFrom < items.size() - 1 && items.get(draggedFrom + 1).type == 0 && items.get(draggedFrom + 1).tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                    stealInnerDivider = false;
                    previousItem = null;
                }
            }
            if(draggedTo < draggedFrom && draggedTo > 0) {
                if(items.get(draggedTo - 1).type == 1) {
                    stealInnerDivider = true;
                    previousItem = items.get(draggedTo - 1);
                    if(draggedTo < items.size() - 1 && items.get(draggedTo + 1).type == 0 && items.get(draggedTo + 1).tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                        stealInnerDivider = false;
                        previousItem = null;
                    }
                }
            }
            // If a header already follows the source, that header ends the new group and no extra
            // footer is added.
            if(draggedFrom < items.size() - 1 && items.get(draggedFrom + 1).type == 2) {
                removeNextDivider = true;
            }
            TabItem previousOfTarget = null;
            // A footer right above the source is removed as well. If it is the row already marked
            // above, the second remove finds nothing and the list is unchanged.
            if(draggedFrom > 0 && items.get(draggedFrom - 1).type == 1) {
                previousOfTarget = items.get(draggedFrom - 1);
                removePreviousDivider = true;
            }
            TabItem group = newHeaderItem(newGroupId);
            group.focusName = true;
            items.add(draggedFrom, group);
            TabItem finalDivider = newFooterItem();
            items.add(draggedFrom + 2, finalDivider);
            if(!removeNextDivider) {
                items.add(draggedFrom + 3, newFooterItem());
            }
            // The target is removed by object, so indices shifted by the insertions do not matter.
            // The placeholder footer is then overwritten with the target, leaving it directly
            // below the source.
            items.remove(dragTarget);
            if(stealInnerDivider) {
                items.remove(previousItem);
            }
            if(removePreviousDivider) {
                items.remove(previousOfTarget);
            }
            items.set(items.indexOf(finalDivider), dragTarget);
            // The new header has focusName set, so its next bind starts a rename of the group.
            notifyDataSetChanged();
            if(mode == 0) {
                AlbumRepo.updateAlbum(dragSource.tab.getAlbum());
                AlbumRepo.updateAlbum(dragTarget.tab.getAlbum());
            }
        }
        // The tabs are in different groups, so the target joins the source's group, or a new group
        // if the source is ungrouped. These checks mirror closeTab, because moving the target can
        // leave its old header, and maybe a footer, empty.
        if(from != to) {
            if(draggedTo > 0 && draggedTo < items.size() - 1) {
                previousItem = items.get(draggedTo - 1);
                nextItem = items.get(draggedTo + 1);
                removeDivider = previousItem.type == 2 && (nextItem.type == 2 || nextItem.type == 1);
                if (previousItem.type == 2 && nextItem.type == 1) {
                    try {
                        TabItem last = items.get(draggedTo + 2);
                        if(draggedTo == 1 && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                            removeNextDivider = true;
                        }
                        TabItem secondLast = items.get(draggedTo - 2);
                        if(secondLast.type == 0 && secondLast.tab.getAlbum().getGroupId() == Long.MAX_VALUE && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                            removeNextDivider = true;
                        }
                    } catch (IndexOutOfBoundsException e) { }
                }
            }
            boolean dragSourceNone = (from == Long.MAX_VALUE);
            boolean removeSourceFooter = false;
            TabItem sourceFooter = null;
            // An ungrouped source with a footer directly above it loses that footer.
            if(dragSourceNone && draggedFrom > 0) {
                sourceFooter = items.get(draggedFrom - 1);
                if(sourceFooter.type == 1) {
                    removeSourceFooter = true;
                }
            }
            TabItem insert;
            long newGroup = from;
            if(newGroup == Long.MAX_VALUE) {
                newGroup = newGroupId();
            }
            // The target's order places it between the source and the tab after it. With source
            // order 2.0 and next tab 3.0, the target gets 2.5. If the source is last or followed
            // by a non-tab row, it gets source order + 1.
            double newGroupOrder = dragSource.tab.getAlbum().getGroupOrder() + 1;
            if(draggedFrom < items.size() - 1) {
                insert = items.get(draggedFrom + 1);
                if(insert.type == 0) {
                    newGroupOrder = (dragSource.tab.getAlbum().getGroupOrder() + insert.tab.getAlbum().getGroupOrder()) / 2.0;
                }
            }
            boolean draggedToHasNextItemDivider = (draggedFrom < items.size() - 1 && items.get(draggedFrom + 1).type == 2);
            // An ungrouped source gets the same header, placeholder and footer insertion as the
            // case above. A grouped source only needs the placeholder directly after it.
            if(dragSourceNone) {
                TabItem group = newHeaderItem(newGroup);
                group.focusName = true;
                items.add(draggedFrom, group);
                TabItem finalDivider = newFooterItem();
                items.add(draggedFrom + 2, finalDivider);
                if(! draggedToHasNextItemDivider) {
                    items.add(draggedFrom + 3, newFooterItem());
                }
                items.remove(dragTarget);
                items.set(items.indexOf(finalDivider), dragTarget);
            } else {
                TabItem finalDivider = newFooterItem();
                items.add(draggedFrom + 1, finalDivider);
                items.remove(dragTarget);
                items.set(items.indexOf(finalDivider), dragTarget);
            }
            // Rows marked earlier are removed by object, since the insertions have shifted all
            // indices.
            if(removeDivider) items.remove(previousItem);
            if(removeNextDivider) items.remove(nextItem);
            if(removeSourceFooter) items.remove(sourceFooter);
            dragTarget.tab.getAlbum().setGroupOrder(newGroupOrder);
            // A grouped source keeps its id and only the target changes. An ungrouped source moves
            // into the new group together with the target.
            if(from != Long.MAX_VALUE) {
                dragTarget.tab.getAlbum().setGroupId(from);
                if (mode == 0) {
                    AlbumRepo.updateAlbum(dragTarget.tab.getAlbum());
                }
            } else {
                dragSource.tab.getAlbum().setGroupId(newGroup);
                dragTarget.tab.getAlbum().setGroupId(newGroup);
                if (mode == 0) {
                    AlbumRepo.updateAlbum(dragSource.tab.getAlbum());
                    AlbumRepo.updateAlbum(dragTarget.tab.getAlbum());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * First rebuilds the rows, then closes every tab row whose tab id equals type, using the same
     * neighbour rules as closeTab. position only moves past rows that stay, because each removal
     * slides the next row into the current index.
     */
    public void removeTabsOfType(int type) {
        setTabs(TabRegistry.getInstance().getSortedFilteredTabs(mode, getQuery()));
        int position = 0;
        while(position < items.size()) {
            Tab tab = items.get(position).tab;
            if(tab == null || tab.getTabId() != type) {
                ++position;
                continue;
            }
            if (position<0 || position >= items.size()) {
                ++position;
                continue;
            }
            TabItem tabObj = items.get(position);
            // Handing the last tab to onLastTabClosed ends the whole sweep.
            if (items.size() <= 3 && tabObj.tab.getTabId() == 0) {
                TabItem last = null;
                int count = 0;
                for (TabItem i : items) {
                    if (i.type == 0) {
                        count++;
                        last = i;
                    }
                }
                if (count == 1) {
                    itemActions.onLastTabClosed(last.tab);
                    return;
                }
            }
            TabItem previous = null, current = items.get(position), next = null;
            boolean removeGroup = false, selectChanged = false, removeLastDivider = false;
            if(position > 0 && position < items.size() - 1) {
                previous = items.get(position - 1);
                next = items.get(position + 1);
                if (current.type == 0 && current.tab.getAlbum().getGroupId() == Long.MAX_VALUE && previous.type == 1 && next.type == 2) {
                    removeGroup = true;
                }
                if(previous.type == 2 && (next.type == 2 || next.type == 1)) {
                    removeGroup = true;
                }
                if (previous.type == 2 && next.type == 1) {
                    try {
                        TabItem last = items.get(position + 2);
                        if(position == 1 && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                            removeLastDivider = true;
                        }
                        TabItem secondLast = items.get(position - 2);
                        if(secondLast.type == 0 && secondLast.tab.getAlbum().getGroupId() == Long.MAX_VALUE && last.type == 0 && last.tab.getAlbum().getGroupId() == Long.MAX_VALUE) {
                            removeLastDivider = true;
                        }
                    } catch (IndexOutOfBoundsException e) { }
                }
            }
            if (tabObj.selected) {
                Tab previousTab = TabRegistry.getInstance().findMostRecentTabExcept(tabObj.tab);
                for (TabItem t : items) {
                    if (t.tab == previousTab) {
                        t.selected = true;
                        selectChanged = true;
                    }
                }
            }
            itemActions.onTabDeleted(tabObj.tab);
            items.remove(items.get(position));
            if(removeGroup) {
                items.remove(previous);
                long groupId = tabObj.tab.getAlbum().getGroupId();
                AlbumGroupRepo.delete(groupId);
                groupNames.remove(groupId);
                // Here three rows ending at position + 1 are gone, so the row after them is now at
                // position - 1 and the scan steps back to reach it. In the two-row case, the row
                // sliding to position - 1 is the header or footer that followed the tab, which the
                // scan would skip anyway.
                if(removeLastDivider) {
                    items.remove(next);
                    notifyItemRangeRemoved(position - 1, 3);
                    --position;
                } else {
                    notifyItemRangeRemoved(position - 1, 2);
                }
            } else {
                notifyItemRemoved(position);
            }
            if(selectChanged) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The row right below the header must be a tab; its group id names the group. Only the run of
     * that group's tab rows directly below the header is collected, stopping at the first row of
     * another type or group. The rows are then rebuilt, and the drag references are cleared so a
     * later resetDrag leaves these tabs alone.
     */
    public void deleteGroup(TabsItemHeaderHolder h) {
        int start = h.getAdapterPosition() + 1;
        long groupId = items.get(start).tab.getAlbum().getGroupId();
        List<TabItem> toDelete = new ArrayList<>();
        while(start < items.size()) {
            TabItem tab = items.get(start);
            if(tab.type != 0 || tab.tab.getAlbum().getGroupId() != groupId) {
                break;
            }
            toDelete.add(tab);
            ++start;
        }
        itemActions.onTabsDeleted(toDelete);
        items.removeAll(toDelete);
        AlbumGroupRepo.delete(groupId);
        groupNames.remove(groupId);
        setTabs(TabRegistry.getInstance().getSortedFilteredTabs(mode, getQuery()));
        dragTarget = null;
        dragSource = null;
    }

    /**
     * Both positions must hold tab rows. The two albums exchange group id and group order, so each
     * tab takes the other's place in the sort, and then the rows are swapped. Different groups
     * rebind every row; otherwise only the two rows are rebound.
     */
    public void swapTabs(int from, int to) {
        TabItem a = items.get(from), b = items.get(to);
        long aGroupId = a.tab.getAlbum().getGroupId(), bGroupId = b.tab.getAlbum().getGroupId();
        a.tab.getAlbum().setGroupId(bGroupId);
        b.tab.getAlbum().setGroupId(aGroupId);
        double aGroupOrder = a.tab.getAlbum().getGroupOrder();
        double bGroupOrder = b.tab.getAlbum().getGroupOrder();
        a.tab.getAlbum().setGroupOrder(bGroupOrder);
        b.tab.getAlbum().setGroupOrder(aGroupOrder);
        if(mode == 0) {
            AlbumRepo.updateAlbum(a.tab.getAlbum());
            AlbumRepo.updateAlbum(b.tab.getAlbum());
        }
        Collections.swap(items, from, to);
        if(aGroupId != bGroupId) {
            notifyItemRangeChanged(0, items.size());
        } else {
            notifyItemChanged(from);
            notifyItemChanged(to);
        }
    }

    /**
     * Writes back the group ids saved by mergeDraggedTabs and saves both albums whatever the mode,
     * then rebuilds from the registry. saveGroupName clears both references and sets nameEdited,
     * so a rename confirmed after a merge keeps the new group and skips the rebuild here.
     */
    public void resetDrag() {
        if(dragSource != null) {
            dragSource.tab.getAlbum().setGroupId(sourceGroupId);
            AlbumRepo.saveAlbum(dragSource.tab.getAlbum(), false);
            dragSource = null;
        }
        if(dragTarget != null) {
            dragTarget.tab.getAlbum().setGroupId(targetGroupId);
            AlbumRepo.saveAlbum(dragTarget.tab.getAlbum(), false);
            dragTarget = null;
        }
        if(!nameEdited) {
            setTabs(TabRegistry.getInstance().getSortedFilteredTabs(mode, getQuery()));
        }
        nameEdited = false;
    }

    /**
     * The group id comes from the tab row just below the header. The name always goes into the
     * cache, but into AlbumGroupRepo only in mode 0. Clearing the drag references keeps resetDrag
     * from undoing the merge that made this group.
     */
    public void saveGroupName(TabsItemHeaderHolder h) {
        nameEdited = true;
        long id = items.get(h.getAdapterPosition() + 1).tab.getAlbum().getGroupId();
        if(mode == 0) {
            AlbumGroupRepo.create(id, h.etName.getText().toString());
        }
        groupNames.append(id, h.etName.getText().toString());
        dragTarget = null;
        dragSource = null;
    }

    public void setQuery(String query) {
        this.query = query;
        setTabs(TabRegistry.getInstance().getSortedFilteredTabs(mode, query));
    }

    public void setItemActions(TabItemController.TabListCallback actions) {
        itemActions = actions;
    }

    /**
     * A header is added at each change to a grouped id, so one group's tabs are expected to arrive
     * side by side. seenNone is set only when the first tab is grouped and is cleared when a
     * footer is written, so at most one footer is ever added. For example, B(g1), C(g1), A(none)
     * gives [H(g1), B, C, F, A]. The tab with the greatest album time is selected, and the strict
     * comparison keeps the earlier tab on a tie.
     */
    public void setTabs(List<Tab> newTabs) {
        List<TabItem> newItems = new ArrayList<>();
        Tab last = null;
        TabItem newestItem = null;
        long newestTime = Long.MIN_VALUE;
        boolean seenNone = false;
        for(Tab newTab : newTabs) {
            long groupId = newTab.getAlbum().getGroupId();
            if(last == null) {
                if (groupId != Long.MAX_VALUE) {
                    newItems.add(newHeaderItem(groupId));
                    seenNone = true;
                }
            } else {
                if(groupId == Long.MAX_VALUE && seenNone) {
                    newItems.add(newFooterItem());
                    seenNone = false;
                }
                if(groupId != Long.MAX_VALUE && groupId != last.getAlbum().getGroupId()) {
                    newItems.add(newHeaderItem(groupId));
                }
            }
            TabItem tab = new TabItem(newTab);
            if(newestTime < tab.tab.getAlbum().getTime()) {
                newestTime = tab.tab.getAlbum().getTime();
                newestItem = tab;
            }
            newItems.add(tab);
            last = newTab;
        }
        if(seenNone) {
            newItems.add(newFooterItem());
        }
        items = newItems;
        if(newestItem != null) {
            newestItem.selected = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final int resolved = resolvePosition(h, position);
        if(resolved < 0) {
            return;
        }
        switch (getItemViewType(position)) {
            case TabItem.TAB_TYPE:
                final Tab tab = items.get(resolved).tab;
                TabsViewHolder t = (TabsViewHolder) h;
                loadFavicon(t, tab);
                t.tvTitle.setText(tab.getAlbum().getTitle());
                if(items.get(resolved).selected) {
                    t.llTitle.setBackgroundColor(App.getContext().getResources().getColor(R.color.selected_tab_color));
                    MiscHelper.tintImage(t.ivDelete, t.ivDelete.getContext().getResources().getColor(R.color.white));
                    t.tvTitle.setTextColor(t.tvTitle.getContext().getResources().getColor(R.color.white));
                } else {
                    t.llTitle.setBackgroundColor(App.getContext().getResources().getColor(R.color.brouserBack));
                    MiscHelper.tintImage(t.ivDelete, t.ivDelete.getContext().getResources().getColor(R.color.iconColor));
                    t.tvTitle.setTextColor(t.tvTitle.getContext().getResources().getColor(R.color.black));
                }
                t.ivAlbum.setImageBitmap(tab.getAlbum().coverImage);
                // A tap first blurs any group name being edited, then selects the tab.
                t.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemActions.onNameBlurred(null);
                        itemActions.onTabSelected(tab);
                    }
                });
                // The delete button takes the same path as a swipe.
                t.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTab(t);
                    }
                });
                break;
            case TabItem.HEADER_TYPE:
                final TabsItemHeaderHolder header = (TabsItemHeaderHolder) h;
                TabItem item = items.get(resolved);
                String name = groupNames.get(item.groupId);
                header.etName.setText(name);
                // TYPE_NULL keeps the header from taking keyboard input until a click or the
                // auto-rename switches it to text input.
                header.etName.setInputType(InputType.TYPE_NULL);
                header.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click while any rename is under way does nothing.
                        if(!headerCallback.isEditing()) {
                            header.etName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            itemActions.onNameFocused(header.etName);
                            headerCallback.beginRename(header);
                            // The header's position is read at click time (rows above it may have
                            // gone since the bind); the group id is read from the row after it.
                            long groupId = items.get(resolvePosition(header, resolved) + 1).tab.getAlbum().getGroupId();
                            headerCallback.onGroupClicked(groupNames.get(groupId));
                        }
                    }
                });
                // focusName is cleared before the delayed task is posted, so later rebinds of this
                // header do not start the rename again. The rename runs on the main handler after
                // 100 ms.
                if(item.focusName) {
                    item.focusName = false;
                    App.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            header.etName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            itemActions.onNameFocused(header.etName);
                            headerCallback.beginRename(header);
                            headerCallback.onRenameReady();
                        }
                    }, 100L);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TabItem.TAB_TYPE:
                View tabView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tabs_viewholder, parent, false);
                return new TabsViewHolder(tabView);
            case TabItem.FOOTER_TYPE:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tabs_item_footer, parent, false);
                return new FullSpanViewHolder(footerView);
            case TabItem.HEADER_TYPE:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tabs_item_header, parent, false);
                return new TabsItemHeaderHolder(this, headerView);
        }
        return null;
    }

    /**
     * Only swiping left or right is enabled, with no drag flags, and onMove refuses moves. A
     * swiped row is closed like the delete button. getSwipeDirs gives header and footer rows no
     * directions, which the cast to TabsViewHolder in onSwiped relies on.
     */
    public static class TabsSwipeCallback extends ItemTouchHelper.SimpleCallback {
        private TabsAdapter adapter;
        public TabsSwipeCallback(TabsAdapter adapter) {
            super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            this.adapter = adapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            adapter.closeTab((TabsViewHolder) viewHolder);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if(!(viewHolder instanceof TabsViewHolder)) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    }

    /**
     * One list row. type picks the layout, and tab is set only for tab rows and groupId only for
     * headers. selected marks the highlighted tab, and focusName asks a header's next bind to
     * start a rename. The no-argument constructor leaves type at 0 until the footer or header
     * factory sets it.
     */
    public static class TabItem {
        public static final int TAB_TYPE = 0;
        public static final int FOOTER_TYPE = 1;
        public static final int HEADER_TYPE = 2;

        public TabItem() {

        }

        public TabItem(Tab t) {
            tab = t;
            type = 0;
        }

        public int type;
        public boolean focusName = false;

        public Tab tab;
        public long groupId;

        public boolean selected = false;
    }
}
