/*
 * Shows downloaded files in pages of 20, with search, scroll-based paging, delete-all and per-item
 * options. Each page is read from DownloadedItemRepo on DbExecutor into the shared downloads
 * field, and the completion callback hands that field to the adapter. offset, loading and
 * hasMoreItems coordinate paging: the scroll listener fetches the next page only when the last row
 * is visible and no load is pending. Tapping a web-type file returns its filename to the caller,
 * while other files are opened.
 */
package com.melritix.browser.app.download;

import android.app.Activity;
import android.content.Intent;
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
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.browser.intent.IntentHelper;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.ThemeColors;
import com.melritix.browser.app.helper.dialogs.DialogHelper;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.melritix.browser.app.quicklink.ItemSearchBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends AppCompatActivity implements
        ItemSearchBarHelper.SearchBarListener, DownloadsPaginateAdapter.ItemActionListener {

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

    @BindView(R.id.ivDelete)
    public ImageButton ivDelete;

    @BindView(R.id.historyAdapter)
    public RecyclerView rvDownloads;

    @BindView(R.id.gradient)
    public View gradient;

    protected DownloadsPaginateAdapter adapter;
    private List<DownloadedItem> downloads;
    /**
     * Set by loadDownloads and cleared in showDownloads, so only one scroll-triggered page request
     * is pending at a time.
     */
    private boolean loading = false;
    /**
     * Cleared when a page yields no existing files, which stops further paging until a new query
     * resets it.
     */
    private boolean hasMoreItems = true;
    /**
     * Database row offset of the next page; it counts rows read, not rows shown.
     */
    private int offset = 0;

    private String searchQuery = "";

    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim,
                R.anim.activity_transition_exit_left_anim);
    }

    /**
     * The append flag is passed on as showDownloads' rebuild argument: the first load passes true,
     * scroll loads pass false.
     */
    private void loadDownloads(final boolean append) {
        loading = true;

        DbExecutor.getInstance().submitWithCallback(new Runnable() {
            @Override
            public void run() {
                queryDownloads();
            }
        }, new DbExecutor.CompletionCallback() {
            @Override
            public void onComplete() {
                showDownloads(downloads, append);
            }
        });
    }

    /**
     * Worked example: with offset 20 the repo returns rows 20..39; if 3 of those files are gone
     * from the download directory, 17 are shown and the next page still starts at offset 40. Each
     * kept item's size is set from the file's length on disk.
     */
    private void queryDownloads() {
        List<DownloadedItem> page = searchQuery.length() == 0 ? DownloadedItemRepo.getPage(20,
                offset) : DownloadedItemRepo.search(searchQuery, 20, offset);
        downloads = new ArrayList<>();

        // Keep only entries whose file still exists on disk
        File downloadDir = DownloadFiles.getDownloadDir();
        for (DownloadedItem item : page) {
            File downloadFile = new File(downloadDir.getPath() + "/" + item.filename);
            if (downloadFile.exists()) {
                item.setLengthInByte(downloadFile.length());
                downloads.add(item);
            }
        }
    }

    private void setupViews() {
        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));
        new ItemSearchBarHelper(rlSearchBar, this);

        MiscHelper.tintImage(ivBack, getResources().getColor(R.color.white));

        adapter = new DownloadsPaginateAdapter();
        loadDownloads(true);
        adapter.setListener(this);

        rvDownloads.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(rvDownloads.getContext(),
                LinearLayoutManager.VERTICAL, false);

        rvDownloads.setLayoutManager(manager);
        rvDownloads.setHasFixedSize(true);

        // Loads the next page once the last item is reached
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvDownloads.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // findLastVisibleItemPosition returns -1 while no row is laid out, so nothing is
                // loaded then.
                if (lastVisibleItem < 0) {
                    return;
                }

                boolean reachLastResult = lastVisibleItem == totalItemCount - 1;

                // Example: with 20 rows shown, reaching row 19 raises offset from 0 to 20 and
                // loads rows 20..39; loading blocks repeat requests while that page is pending.
                if (reachLastResult && !loading && hasMoreItems) {
                    offset += 20;
                    loadDownloads(false);
                }
            }
        };

        rvDownloads.addOnScrollListener(scrollListener);

        MiscHelper.setBackground(gradient, ThemeColors.getHeaderBackground());
    }

    /**
     * A new query restarts paging at offset 0 and replaces the adapter's items through
     * setItemsForQuery instead of showDownloads, so loading is not touched and hasMoreItems stays
     * true even when the search finds nothing.
     */
    @Override
    public void onQueryChanged(String query) {
        this.searchQuery = query;
        offset = 0;
        hasMoreItems = true;

        DbExecutor.getInstance().submitWithCallback(new Runnable() {
            @Override
            public void run() {
                queryDownloads();
            }
        }, new DbExecutor.CompletionCallback() {
            @Override
            public void onComplete() {
                adapter.setItemsForQuery(searchQuery, downloads);
            }
        });
    }

    public void showDownloads(List<DownloadedItem> downloads, boolean rebuild) {
        loading = false;
        if (downloads.size() == 0) {
            hasMoreItems = false;
        } else {
            hasMoreItems = true;
        }

        adapter.addItems(downloads, rebuild);

    }

    @Override
    public void onSearchSubmitted(String query) {

    }

    @OnClick
    public void ivBack() {
        onBackPressed();
    }

    @OnClick
    public void ivDelete() {
        // Every file is deleted through DownloadFiles and the adapter emptied only when the dialog
        // reports onDelete; cancelling does nothing.
        DialogHelper helper = new DialogHelper(parent.getContext(), new DialogHelper.DialogActionListener() {
            @Override
            public void onDelete() {
                DownloadFiles.deleteAllFiles();
                adapter.clearItems();
            }

            @Override
            public void onCancel() {

            }
        });
        helper.setTitleRes(R.string.clear_downloads);
        helper.setDescription(null);
    }

    @Override
    public void onItemClick(DownloadedItem item) {
        // Files with a web extension are handed back to the calling activity as the weburl extra
        // with RESULT_OK instead of being opened here.
        if (FileTypes.isWebExtension(item.extension)) {
            Intent intent = new Intent();
            intent.putExtra("weburl", item.getFilename());
            setResult(Activity.RESULT_OK, intent);
            finishWithTransition();
        } else {
            DownloadFiles.openFile(item, parent);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though the search bar holds
        // an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_downloads);

        // Views must be bound before setupViews, which uses them right away.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public void onItemLongClick(final DownloadedItem downloadedItem, final DownloadsPaginateAdapter.ItemViewHolder holder) {
        new DownloadOptionsDialog(parent, downloadedItem, new DownloadOptionsDialog.DownloadActionListener() {
            @Override
            public void onCopyLink(DownloadedItem item) {
                BackupFileHelper.copyLink(parent, item.getUrl());
            }

            @Override
            public void onDelete(DownloadedItem item) {
                // Deletes the long-pressed item captured from the outer call, then removes its row
                // through the same holder.
                DownloadFiles.deleteFile(downloadedItem);
                adapter.removeItem(holder);
            }

            @Override
            public void onShare(DownloadedItem downloadedItem) {
                IntentHelper.shareFile(DownloadsActivity.this, downloadedItem.getFilename(),
                        downloadedItem.getUrl(), downloadedItem.getMimeType());
            }
        });
    }
}
