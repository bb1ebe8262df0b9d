package com.melritix.browser.app.history;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.helper.ThemeColors;
import com.melritix.browser.app.helper.dialogs.DialogHelper;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.quicklink.ItemSearchBarHelper;

import java.util.List;

public class HistoryActivity extends AppCompatActivity implements
    ItemSearchBarHelper.SearchBarListener, HistoryPaginateAdapter.HistoryItemListener
{
  protected HistoryPaginateAdapter adapter;
  /**
   * True while a page load is in flight, so scroll events do not start a second one.
   */
  private boolean isLoading = false;
  /**
   * Cleared when a page comes back empty. Scroll-triggered loads then stop until the query
   * changes.
   */
  private boolean hasMore = true;
  /**
   * Number of records already requested for the current query, in steps of the page size 20.
   */
  private int offset = 0;
  private String query = "";
  private List<Record> records;
  /**
   * Picasso holds a Target weakly, so the icon load for a home screen shortcut is kept here.
   */
  private Target shortcutIconTarget;
  @BindView(R.id.rlSearchBar)
  public ViewGroup rlSearchBar;
  @BindView(R.id.ivBack)
  public ImageButton ivBack;
  @BindView(R.id.activity_add_link)
  public ViewGroup parent;
  @BindView(R.id.historyAdapter)
  public RecyclerView rvHistory;
  @BindView(R.id.ivDelete)
  public  ImageButton ivDelete;
  @BindView(R.id.ivcrossIcon)
  public ImageButton ivcrossIcon;
  @BindView(R.id.tvInput)
  public EditText tvInput;
  @BindView(R.id.gradient)
  public  View gradient;

  /**
   * finish() comes first; the transition call then applies the left-slide animations to this exit.
   */
  private void exitActivity() {
    finish();
    overridePendingTransition(
        R.anim.activity_transition_enter_left_anim,
        R.anim.activity_transition_exit_left_anim
    );
  }

  /**
   * Loads the next 20 records at offset: recent history when query is empty, search results
   * otherwise. The worker stores the page in records, and the completion callback hands it to
   * onRecordsLoaded, unless the query changed meanwhile and the page belongs to the old list.
   */
  private void loadHistory() {
    isLoading = true;
    final String pageQuery = query;
    final int pageOffset = offset;
    DbExecutor.getInstance().submitWithCallback(new Runnable() {
      @Override
      public void run() {
        if (pageQuery.length() == 0) {
          records = RecordRepository.getRecentRecordsPage(20, pageOffset);
        } else {
          records = RecordRepository.searchRecordsPage(pageQuery, 20, pageOffset);
        }
      }
    }, new DbExecutor.CompletionCallback() {
      @Override
      public void onComplete() {
        if (pageOffset == offset && pageQuery.equals(query)) {
          onRecordsLoaded(records);
        } else {
          isLoading = false;
        }
      }
    });
  }

  @Override
  public void onSearchSubmitted(String query) {
    // Ignore. Always search realtime.
  }

  /**
   * A new query restarts paging. offset goes back to 0, hasMore is set again, and the first 20
   * matches replace the list contents directly.
   */
  @Override
  public void onQueryChanged(String query) {
    this.query = query;
    this.offset = 0;
    this.hasMore = true;
    adapter.setItemsForQuery(query, RecordRepository.searchRecords(query, 20));
  }

  // Handles a click on a history item.
  @Override
  public void onItemClick(final Record record) {
    // Build intent and send out
    final Intent intent = new Intent();
    // The result carries URL plus one flag naming where to open it, here the current tab.
    intent.putExtra("URL", record.getUrl());
    intent.putExtra("IN_THIS_TAB", true);
    setResult(RESULT_OK, intent);
    // Exit this
    exitActivity();
  }

  // Handles the result of a long click on the item
  @Override
  public void onItemLongClick(final Record record, final HistoryPaginateAdapter.ItemViewHolder holder) {
    new HistoryOptionsDialog(parent, record, new HistoryOptionsDialog.ItemActionListener() {
      @Override
      public void onAddToHomeScreen(Record item) {
        // A record without a usable URL gets a notice and no shortcut.
        if (item.getUrl() == null || item.getUrl().trim().isEmpty()) {
          SnackbarUtils.showTextResource(parent, R.string.home_link_link_will_not_be_soon);
          return;
        }

        // Load the apple icon if available
        String iconUrl;
        // The apple touch icon is preferred; otherwise a favicon URL is derived from the page URL.
        if (!TextHelper.isEmpty(item.getAppleTouchIcon())) {
          iconUrl = item.getAppleTouchIcon();
        } else {
          iconUrl = BackupFileHelper.getFaviconUrl(item.getUrl());
        }

        // Send the actual request to load the icon. If we can get it, we pass
        // it down, otherwise we will pass down a null icon
        Picasso.with(App.getContext())
            .load(iconUrl)
            .into(shortcutIconTarget = new Target() {
              // A shortcut is created either way: without an icon here, or with the loaded bitmap
              // below.
              @Override
              public void onBitmapFailed(Drawable drawable) {
                // This is the fallback - use null as the bitmap
                WebTaskExecutor.getInstance().createShortcut(item.getUrl(), null);
              }

              // We will skip this one
              @Override
              public void onPrepareLoad(Drawable drawable) {

              }

              @Override
              public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // We got the icon, so pass it down
                WebTaskExecutor.getInstance().createShortcut(item.getUrl(), bitmap);
              }
            });


        // This notice shows right away, before the icon load finishes.
        SnackbarUtils.showTextResource(parent, R.string.home_link_link_will_be_soon);
      }

      @Override
      public void onCopyAddress(Record record) {
        BackupFileHelper.copyToClipboard(parent, record.getUrl());
      }

      @Override
      public void onAddToQuickLinks(Record record) {
        // Get the initial weight
        final double initialWeight = QuickLinkRepository.averageWeight();

        SnackbarUtils.showText(parent, getResources().getString(R.string.quick_link_will_be_soon));

        // Now add the quick link
        WebTaskExecutor
            .getInstance()
            .fetchQuickLink(record.getUrl(), initialWeight);
        // The result is OK with no intent, and the activity stays open.
        setResult(RESULT_OK);

      }

      @Override
      public void onOpenInNewTab(Record record) {
        // Build intent and send out
        Intent intent = new Intent();
        intent.putExtra("URL", record.getUrl());
        intent.putExtra("IN_NORMAL_TAB", true);
        setResult(RESULT_OK, intent);
        // Exit this
        exitActivity();
      }

      // Opens this record in a private tab
      @Override
      public void onOpenInPrivateTab(Record record) {
        // Build intent and send out
        Intent intent = new Intent();
        intent.putExtra("URL", record.getUrl());
        intent.putExtra("IN_PRIVATE_TAB", true);
        setResult(RESULT_OK, intent);
        // Exit this
        exitActivity();
      }

      // Deletes the record from the history
      @Override
      public void onRemoveFromHistory(Record record) {
        // The row leaves the list first, then the record is deleted from storage.
        adapter.removeItem(holder);
        RecordRepository.deleteRecord(record);
      }
    });
  }

  private void initViews() {

    new ItemSearchBarHelper(rlSearchBar, this);
    MiscHelper.tintImage(ivBack, getResources().getColor(R.color.white));
    // Load the history and update the view
    this.adapter = new HistoryPaginateAdapter(
        RecordRepository.getRecentRecords(20)
    );
    this.adapter.setListener(this);

    rvHistory.setAdapter(this.adapter);

    final LinearLayoutManager manager = new LinearLayoutManager(
        rvHistory.getContext(),
        LinearLayoutManager.VERTICAL,
        false
    );
    // Make sure we receive scroll events and react on them
    rvHistory.setLayoutManager(manager);
    rvHistory.setHasFixedSize(true);
    // Only the second callback does anything; the first is left empty.
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView rv, int newState) {
      }
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvHistory.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // A negative position means no rows are laid out yet.
        if (lastVisibleItem < 0) {
          return;
        }
        boolean isAtEnd = lastVisibleItem == totalItemCount - 1;

        // offset grows by the page size before the load, so each page picks up where the last one
        // ended.
        if (isAtEnd && !isLoading && hasMore) {
          offset += 20;
          loadHistory();
        }
      }
    };
    rvHistory.addOnScrollListener(scrollListener);

    // Handle the background color
    MiscHelper.setBackground(gradient, ThemeColors.getGradient());
  }

  @OnClick public void ivBack() {
    onBackPressed();
  }

  @OnClick public void ivDelete() {
    // When onDelete fires, stored history is cleared and the list emptied. Cancel does nothing.
    DialogHelper d = new DialogHelper(parent.getContext(), new DialogHelper.DialogActionListener() {
      @Override
      public void onDelete() {
       BackupFileHelper.clearHistory();
        adapter.clearItems();
      }

      @Override
      public void onCancel() {
      }
    });
    d.setTitleRes(R.string.clear_history);
    d.setDescription(null);

  }


  @Override
  public void onBackPressed() {
    exitActivity();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard hidden when the screen opens, even though a search field is present.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.activity_history);
    // Views must be bound before initViews, which uses them.
    ButterKnife.bind(this);

    // Init all views to be displayed
    initViews();
  }

  public void onRecordsLoaded(List<Record> records) {
    this.isLoading = false;
    // An empty page ends paging for this query; any other page keeps it going.
    if (records.size() == 0) {
      this.hasMore = false;
    } else {
      this.hasMore = true;
    }
    adapter.appendItems(records);
  }
}
