/*
 * Hosts a search bar and a suggestion list so the user can pick a link, then returns it to the
 * caller as the activity result. Each text edit goes from ItemSearchBarHelper to
 * QuickLinkSuggestionHelper through onQueryChanged. Search results come back as EventBus
 * SearchResultHolder events, which are received only between onResume and onPause. Submitting a
 * query or tapping a suggestion finishes with RESULT_OK and a "url" extra, and back finishes with
 * RESULT_CANCELED.
 */
package com.melritix.browser.app.quicklink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.common.adapter.LinkOptionAdapter;
import com.melritix.browser.app.events.SearchResultHolder;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddLinkActivity extends AppCompatActivity implements ItemSearchBarHelper.SearchBarListener, LinkOptionAdapter.OnLinkClickListener {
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
    @BindView(R.id.gradient)
    public View gradient;
    /**
     * Assigned in initViews during onCreate; onQueryChanged and onEvent dereference it, so they
     * depend on onCreate having completed.
     */
    private QuickLinkSuggestionHelper linkSuggestions;

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    private void initViews() {
        // The helper is not stored here; it binds itself to the search bar views and stays
        // referenced by the listeners it installs on them.
        new ItemSearchBarHelper(rlSearchBar, this);
        linkSuggestions = new QuickLinkSuggestionHelper(parent, this);
        MiscHelper.tintImage(ivBack, getResources().getColor(R.color.white));

        // The gradient strip takes the current theme color, while the back arrow is tinted to a
        // fixed white.
        MiscHelper.setBackground(gradient, ThemeColors.getThemeColor());
    }

    @Override
    public void onQueryChanged(String query) {
        linkSuggestions.onQueryChanged(query);
    }

    @Override
    public void onSearchSubmitted(String query) {
        // A typed query has no title, so only "url" is set and callers receive no "urlname" extra
        // on this path.
        Intent data = new Intent();
        data.putExtra("url", query);
        setResult(Activity.RESULT_OK, data);
        finishWithAnimation();
    }

    @OnClick(R.id.ivBack)
    public void ivBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish so the caller receives the cancellation.
        setResult(Activity.RESULT_CANCELED);
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_link);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which lets updateResults touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchResultHolder holder) {
        linkSuggestions.updateResults(holder.results);
    }

    @Override
    protected void onPause() {
        // Unregistering here, mirrored by register in onResume, stops results from being delivered
        // while the activity is in the background.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLinkClick(LinkOptionAdapter.LinkItem item) {
        Intent data = new Intent();
        // A suggestion carries both its link and its title, so the caller receives both "url" and
        // "urlname".
        data.putExtra("url", item.link);
        data.putExtra("urlname", item.title);
        setResult(Activity.RESULT_OK, data);
        finishWithAnimation();
    }
}
