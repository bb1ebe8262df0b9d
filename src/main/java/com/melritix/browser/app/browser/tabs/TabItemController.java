/*
 * Drives one page of the tab switcher: a grid of the tabs of a single type, its empty view and the
 * renaming of group headers. The constructor inflates and binds the page layout, which builds the
 * grid, adapter and touch helpers. It then registers a broadcast receiver that removes tabs of a
 * given type, and unregisterReceiver must be paired with it. Header events go from the adapter
 * through this class to a HeaderEventListener, and setEditing locks scrolling and dragging while a
 * header name is edited.
 */
package com.melritix.browser.app.browser.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.Build;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.browser.tabs.viewholders.TabsItemHeaderHolder;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.view.AppRecyclerView;

import java.util.List;

public class TabItemController implements TabsAdapter.TabHeaderCallback {

    /**
     * Receives the header events that the adapter reports to this controller.
     */
    public interface HeaderEventListener {
        void onGroupClicked(String group);
        void onRenameReady();
    }

    /**
     * Offset passed to scrollToPositionWithOffset so that the header being renamed lands at this
     * distance from the top of the list.
     */
    private static final int headerPadding = ScreenHelper.dpToPx(0f);

    public interface TabListCallback {
        void onTabSelected(Tab tab);

        void onTabsDeleted(List<TabsAdapter.TabItem> items);

        void onTabDeleted(Tab tab);

        void onNameFocused(EditText editText);

        void onNameBlurred(EditText editText);

        void onLastTabClosed(Tab tab);
    }

    /**
     * Picks the layout, the TabRegistry filter and the adapter type; only type 0 gets drag
     * handling.
     */
    private final int tabType;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Rebuilt together with each new adapter, because the swipe callback holds the adapter it acts
     * on.
     */
    private ItemTouchHelper swipeController;

    /**
     * Non-null only for type 0, which is why setEditing checks the type before using it.
     */
    private TabDragCallback tabDragHelper;

    /**
     * Replaced on every configureLayout call, so the scroll lock has to be set again after a
     * rebuild.
     */
    private LockableLayoutManager layoutManager;

    @BindView(R.id.rvTabs)
    public AppRecyclerView rvTabs;

    @BindView(R.id.emptyView)
    public View emptyView;

    @BindView(R.id.tvEmptyViewDescr)
    public TextView tvEmptyViewDescr;

    /**
     * Replaced on every configureLayout call; read this field again afterwards and do not keep the
     * old reference.
     */
    public TabsAdapter adapter;

    /**
     * The header under rename: set by beginRename and cleared when editing ends. While it is null,
     * the save, delete and cancel calls do nothing.
     */
    private TabsItemHeaderHolder headerHolder = null;
    private HeaderEventListener headerCallback;

    /**
     * The adapter reads this through isEditing.
     */
    private boolean editing = false;
    private TabListCallback tabListCallback;

    private ViewPager viewPager;

    /**
     * tabType and the callbacks are stored before inflateView, because inflating runs
     * configureLayout, which builds the adapter from them. closeTabReceiver is a field
     * initialiser, so it already exists when it is registered here.
     */
    public TabItemController(ViewPager viewPager, TabListCallback callback, HeaderEventListener headerCallback, int type) {
        this.viewPager = viewPager;
        this.tabType = type;
        this.tabListCallback = callback;
        this.headerCallback = headerCallback;
        inflateView(viewPager);
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.melritix.browser.CLOSE_TAB_INTENT_FILTER");
        // From API 33 a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            viewPager.getContext().registerReceiver(closeTabReceiver, iF, Context.RECEIVER_NOT_EXPORTED);
        } else {
            viewPager.getContext().registerReceiver(closeTabReceiver, iF);
        }
    }

    /**
     * Runs after each layout rebuild. Detaching the old helper first keeps a single drag helper on
     * the list.
     */
    private void attachTouchHelper() {
        if(tabType == 0) {
            tabDragHelper = new TabDragCallback(this);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
            itemTouchHelper = new ItemTouchHelper(tabDragHelper);
            itemTouchHelper.attachToRecyclerView(rvTabs);
        }
    }

    private void setupRecyclerView() {
        configureLayout(rvTabs.getResources().getConfiguration());
        rvTabs.setHasFixedSize(true);
        rvTabs.setEmptyView(emptyView);
    }

    @Override
    public void onRenameReady() {
        headerCallback.onRenameReady();
    }

    @Override
    public void onGroupClicked(String group) {
        headerCallback.onGroupClicked(group);
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * Keeps the holder so that setEditing, save and delete act on it, and scrolls its position to
     * the top of the list.
     */
    @Override
    public void beginRename(TabsItemHeaderHolder holder) {
        headerHolder = holder;
        layoutManager.scrollToPositionWithOffset(holder.getAdapterPosition(), headerPadding);
    }

    public void refreshTab(Tab tab) {
        adapter.refreshTab(tab);
    }

    public View getRootView() {
        return rootView;
    }

    private View rootView;

    /**
     * A broadcast without TAB_TYPE is read as type 0. Tabs are removed only from this page's
     * adapter.
     */
    BroadcastReceiver closeTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tabType = intent.getIntExtra("TAB_TYPE", 0);
            closeTabsOfType(tabType);
        }
    };

    /**
     * Runs on every orientation change and replaces the layout manager and adapter. The new
     * adapter starts without the old one's state but its search query, which reloadTabs reads
     * from the new adapter.
     */
    public void configureLayout(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LockableLayoutManager(TabGridMetrics.getColumnCount(true), StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new LockableLayoutManager(TabGridMetrics.getColumnCount(false), StaggeredGridLayoutManager.VERTICAL);
        }
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rvTabs.setLayoutManager(layoutManager);
        // The query is read before the adapter is replaced; it is the only state carried over.
        String query = adapter == null ? null : adapter.getQuery();
        adapter = new TabsAdapter(tabType, this);
        adapter.setQuery(query);
        adapter.setItemActions(tabListCallback);
        rvTabs.setAdapter(adapter);
        // The previous swipe helper is detached first, so no stale callback closes tabs on an old adapter.
        if (swipeController != null) {
            swipeController.attachToRecyclerView(null);
        }
        swipeController = new ItemTouchHelper(new TabsAdapter.TabsSwipeCallback(adapter));
        swipeController.attachToRecyclerView(rvTabs);
        // reloadTabs must come after the new adapter is set, since it reads the query from that
        // adapter and fills it.
        reloadTabs();
        attachTouchHelper();
    }

    public void refreshPager() {
        // Starts and immediately ends a fake drag, with no movement in between.
        viewPager.beginFakeDrag();
        viewPager.endFakeDrag();
    }

    public void closeTabsOfType(int type) {
        adapter.removeTabsOfType(type);
    }

    /** The screen is going: the receiver registered on it goes too. */
    public void unregisterReceiver() {
        viewPager.getContext().unregisterReceiver(closeTabReceiver);
    }

    /**
     * Type 0 inflates the normal layout, type 1 the private one, and any other value the password
     * layout. Binding must come before setupRecyclerView, which uses rvTabs and emptyView.
     */
    public void inflateView(ViewGroup root) {
        if (tabType == 0) {
            rootView = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.tab_fragment_normal, root, false);
        } else if (tabType == 1){
            rootView = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.tab_fragment_private, root, false);
        } else {
            rootView = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.tab_item_with_password, root, false);
        }
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
    }

    /**
     * Stores the query without reloading the tabs. Only type 0 updates its description, and it
     * shows a null query as an empty string.
     */
    public void updateEmptyView(String query) {
        adapter.setQuery(query);
        if (tabType == 0) {
            tvEmptyViewDescr.setText(tvEmptyViewDescr.getContext().getString(R.string.normal_browsing_mode_descr, query == null ? "" : query));
        }
    }

    public void deleteEditedGroup() {
        if (headerHolder != null) {
            adapter.deleteGroup(headerHolder);
        }
    }

    public void saveEditedGroupName() {
        if (headerHolder != null) {
            adapter.saveGroupName(headerHolder);
        }
    }

    /**
     * Does the same as saveEditedGroupName: it passes the held header to adapter.saveGroupName.
     */
    public void onHeaderCancelled() {
        if (headerHolder != null) {
            adapter.saveGroupName(headerHolder);
        }
    }

    /**
     * When a header is held, it is scrolled to the top and its name field is focused whether
     * editing starts or ends. Scrolling and, for type 0, dragging are disabled while editing.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (headerHolder != null) {
            layoutManager.scrollToPositionWithOffset(headerHolder.getAdapterPosition(), headerPadding);
            headerHolder.etName.requestFocus();
        }
        layoutManager.setScrollEnabled(!editing);
        if (this.tabType == 0) {
            tabDragHelper.setDragEnabled(!editing);
        }
        // Ending the edit sets the name field to TYPE_NULL so it takes no keyboard input, clears
        // its focus, forgets the header and resets the adapter's drag state.
        if (!editing && headerHolder != null) {
            headerHolder.etName.setInputType(InputType.TYPE_NULL);
            headerHolder.etName.clearFocus();
            headerHolder = null;
            adapter.resetDrag();
        }
    }

    /**
     * The tabs come from the TabRegistry singleton, filtered by this page's type and the adapter's
     * current query.
     */
    public void reloadTabs() {
        adapter.setTabs(TabRegistry.getInstance().getSortedFilteredTabs(tabType, adapter.getQuery()));
    }

    // Grid layout manager whose scrolling can be switched off
    private static class LockableLayoutManager extends StaggeredGridLayoutManager {

        private boolean scrollEnabled = true;

        public LockableLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        /**
         * RecyclerView asks this before scrolling vertically by touch, so returning false holds
         * the grid still during a rename.
         */
        @Override
        public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }
}
