/*
 * Shows the user's bookmarks as a searchable list that loads more pages on scroll, and returns the
 * picked bookmark's URL to the caller as the activity result. onCreate binds the views and then
 * builds the adapter with the first 20 live bookmarks. Scrolling to the last row moves offset on
 * and starts BookmarkLoader, which queries BookmarkRepo on DbExecutor and hands the page to
 * onPageLoaded. A query change or a delete resets offset and hasMore and replaces the list with a
 * fresh first page. The loading, hasMore, offset and searchText fields are shared by the scroll
 * listener, the loader and these resets. Long presses go through the adapter to
 * BookmarkTouchCallback, and selection and editing are shown through QuickLinkActionHelper's
 * option bar.
 */
package com.melritix.browser.app.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.browser.QuickLinkActionHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.ThemeColors;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.IQuickBookmark;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.quicklink.ItemSearchBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the search bar, the adapter and the option bar, and passes each event on to the
 * others.
 */
public class BookmarkActivity extends AppCompatActivity implements ItemSearchBarHelper.SearchBarListener, BookmarksPaginateAdapter.Listener, QuickLinkActionHelper.QuickLinkListener {
    @BindView(R.id.activity_add_link)
    public ViewGroup parent;
    @BindView(R.id.ivcrossIcon)
    public ImageButton ivcrossIcon;
    @BindView(R.id.tvInput)
    public EditText tvInput;
    @BindView(R.id.rlSearchBar)
    public ViewGroup rlSearchBar;
    @BindView(R.id.ivBack)
    public ImageButton ivBack;
    @BindView(R.id.historyAdapter)
    public RecyclerView rvBookmarks;
    @BindView(R.id.gradient)
    public View gradient;
    protected BookmarksPaginateAdapter adapter;
    private QuickLinkActionHelper quickLinkHelper;
    private BookmarkLoader loader;
    /**
     * True while a page load is running, so that scrolling cannot start a second load for the same
     * page.
     */
    private boolean loading = false;
    /**
     * Set false when a page comes back empty, which stops paging until a query change or a delete
     * sets it true again.
     */
    private boolean hasMore = true;
    private int nPerPage = 20;
    /**
     * Bookmark index of the next page: 0 for the first page, 20 after the first scroll to the end,
     * 40 after the second.
     */
    private int offset = 0;
    /**
     * An empty value means no search is active, and the loader then pages through all bookmarks
     * instead of running a search.
     */
    private String searchText = "";
    private BookmarkTouchCallback touchCallback;

    private void finishWithTransition() {
        finish();
        // Called after finish so that the left-slide animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    private void attachItemTouchHelper() {
        // Kept in a field because onStartDrag hands the long-pressed holder to this same callback.
        touchCallback = new BookmarkTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(rvBookmarks);
    }

    /**
     * Reads the views bound by ButterKnife, so it must run only after ButterKnife.bind in
     * onCreate.
     */
    private void setupViews() {
        new ItemSearchBarHelper(rlSearchBar, this);
        quickLinkHelper = new QuickLinkActionHelper(parent, this);
        loader = new BookmarkLoader();
        MiscHelper.tintImage(ivBack, getResources().getColor(R.color.white));

        // The first page is read directly from the repository; later pages come in through
        // BookmarkLoader.
        adapter = new BookmarksPaginateAdapter(BookmarkRepo.getTopAlive(nPerPage));
        adapter.setListener(this);
        rvBookmarks.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvBookmarks.getContext(), LinearLayoutManager.VERTICAL, false);
        rvBookmarks.setLayoutManager(layoutManager);
        rvBookmarks.setHasFixedSize(true);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvBookmarks.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // No row is visible yet, for example while the list is empty, so there is no end
                // to test against.
                if (lastVisible < 0) {
                    return;
                }

                // load the next page once the last item has been reached
                boolean endHasBeenReached = lastVisible == totalItemCount - 1;
                if (endHasBeenReached && !loading && hasMore) {
                    // offset must move before the load is submitted, because the load takes the
                    // field when it is submitted.
                    offset += nPerPage;
                    loader.loadNextPage();
                }
            }
        };
        rvBookmarks.addOnScrollListener(scrollListener);
        MiscHelper.setBackground(gradient, ThemeColors.getGradient());
        attachItemTouchHelper();
    }

    /**
     * Nothing happens on submit; the list already follows the text through onQueryChanged.
     */
    @Override
    public void onSearchSubmitted(String text) {
    }

    @Override
    public void onDeleteConfirmed(List<IQuickBookmark> results) {
        // Each result must be a Bookmark, or the cast below throws.
        List<Bookmark> bookmarks = new ArrayList<>(results.size());
        for (IQuickBookmark bookmark : results) {
            bookmarks.add((Bookmark) bookmark);
        }

        adapter.deleteBookmarks(bookmarks);
        // The deleted rows may sit anywhere in the loaded pages, so paging restarts from a fresh
        // first page of the current search.
        offset = 0;
        hasMore = true;
        adapter.setQueryAndBookmarks(searchText, BookmarkRepo.search(searchText, nPerPage));
    }

    @Override
    public void onQueryChanged(String query) {
        searchText = query;
        // Any page still loading for the old text fails the check in the loader's callback, so it
        // is dropped.
        offset = 0;
        hasMore = true;
        quickLinkHelper.hideOptionBar();
        adapter.setQueryAndBookmarks(query, BookmarkRepo.search(searchText, nPerPage));
    }

    @Override
    public void onDeleteFinished() {
        adapter.clearSelection();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder item) {
        touchCallback.startDrag(item);
    }

    @Override
    public void onBookmarkEdit(Bookmark bookmark) {
        quickLinkHelper.showOptionBar(bookmark);
    }

    @Override
    public void onSelectionCleared() {
        quickLinkHelper.hideOptionBar();
    }

    /**
     * Clears loading first so that the next scroll to the end can request the following page.
     */
    public void onPageLoaded(List<Bookmark> results) {
        loading = false;
        if (results.size() == 0) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        adapter.appendBookmarks(results);
    }

    @Override
    public void onBookmarkClicked(Bookmark bookmark) {
        Intent returnIntent = new Intent();
        // The caller reads the chosen address from the "URL" extra of the RESULT_OK intent.
        returnIntent.putExtra("URL", bookmark.url);
        setResult(Activity.RESULT_OK, returnIntent);
        finishWithTransition();
    }

    @Override
    public void onBookmarkToggled(Bookmark bookmark) {
        boolean shouldClose = quickLinkHelper.toggleSelection(bookmark);
        if (shouldClose) {
            quickLinkHelper.hideOptionBar();
            adapter.clearSelection();
        }
    }

    @Override
    public void onSelectionDismissed() {
        adapter.clearSelection();
    }

    @Override
    public void onQuickBookmarkUpdated(IQuickBookmark newData) {
        quickLinkHelper.hideOptionBar();
        adapter.clearSelection();
        adapter.updateBookmark((Bookmark) newData);
    }

    @OnClick
    public void ivBack() {
        onBackPressed();
    }

    @Override
    public QuickLinkActionHelper.HitResult getActionAt(float x, float y) {
        // Always NONE, so BookmarkTouchCallback's release step always takes its NONE branch.
        return QuickLinkActionHelper.HitResult.NONE;
    }

    /**
     * A first back press only leaves selection mode, and a second one closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (adapter.clearSelection()) {
            quickLinkHelper.hideOptionBar();
        } else {
            finishWithTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the activity opens, even though the screen has a
        // search field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_bookmark);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Writes results on the database task and reads them in the completion callback; the loading
     * flag allows one load at a time.
     */
    private class BookmarkLoader {
        private List<Bookmark> results;

        private void loadNextPage() {
            loading = true;
            // searchText and offset are taken when the task is submitted. An empty search text
            // pages all bookmarks.
            final String pageText = searchText;
            final int pageOffset = offset;
            DbExecutor.getInstance().submitWithCallback(new Runnable() {
                @Override
                public void run() {
                    if (pageText.length() == 0) {
                        results = BookmarkRepo.query(nPerPage, pageOffset, true);
                    } else {
                        results = BookmarkRepo.searchPaged(pageText, nPerPage, pageOffset);
                    }
                }
            }, new DbExecutor.CompletionCallback() {
                @Override
                public void onComplete() {
                    // A page of a query changed meanwhile belongs to the old list.
                    if (pageOffset == offset && pageText.equals(searchText)) {
                        onPageLoaded(results);
                    } else {
                        loading = false;
                    }
                }
            });
        }
    }
}
