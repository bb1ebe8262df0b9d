/*
 * Connects SyncActivity to its layout. The constructor looks up each view by id, casts it to the
 * field's type and stores it in the activity; for views with a handler it also attaches a click or
 * checked-change listener that calls the matching activity method. Views carrying a listener are
 * kept here so unbind can detach them. unbind clears the activity fields and all listeners and
 * works once; a second call throws IllegalStateException. The text passed with each lookup names
 * the field and method, so a failed lookup can say which binding broke.
 */
package com.melritix.browser.app.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SyncActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark that the bindings were
   * already cleared.
   */
  private SyncActivity target;

  /**
   * Only views with a listener are kept, so unbind can remove exactly those listeners.
   */
  private View ivBackView;
  private View cbSyncView;
  private View btnSyncNowView;
  private View cbSyncQuicklinksView;
  private View cbSyncBookmarksView;
  private View tvDisconnectView;
  private View tvSyncPeriodView;
  private View cbHistoryView;

  public SyncActivity_ViewBinding(SyncActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the inflated layout, so every bound view must
    // exist in activity_sync.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // The debouncing listener drops a second click that arrives before the main thread has moved
    // on from the first, so a double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivBack();
      }
    });
    // Views with no handler are found and cast in one step and are not kept here.
    target.rlActionBar = Utils.findRequiredViewAsType(source, R.id.rlActionBar, "field 'rlActionBar'", LinearLayout.class);
    target.llMainScreen = Utils.findRequiredViewAsType(source, R.id.llMainScreen, "field 'llMainScreen'", LinearLayout.class);
    target.pbProcessing = Utils.findRequiredViewAsType(source, R.id.pbProcessing, "field 'pbProcessing'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cbSync, "field 'cbSync' and method 'cbSyncCheckedChange'");
    target.cbSync = Utils.castView(view, R.id.cbSync, "field 'cbSync'", CheckBox.class);
    cbSyncView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.cbSyncCheckedChange(isChecked);
      }
    });
    target.tvLastSynced = Utils.findRequiredViewAsType(source, R.id.tvLastSynced, "field 'tvLastSynced'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSyncNow, "field 'btnSyncNow' and method 'onSyncNowClicked'");
    target.btnSyncNow = Utils.castView(view, R.id.btnSyncNow, "field 'btnSyncNow'", RelativeLayout.class);
    btnSyncNowView = view;
    // With the debounce, a quick double tap on Sync now starts one background sync; after that,
    // onSyncNowClicked disables the button until the result arrives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSyncNowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbSyncQuciklinks, "field 'cbSyncQuciklinks' and method 'cbSyncQuciklinksCheckedChange'");
    target.cbSyncQuciklinks = Utils.castView(view, R.id.cbSyncQuciklinks, "field 'cbSyncQuciklinks'", CheckBox.class);
    cbSyncQuicklinksView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.cbSyncQuciklinksCheckedChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbSyncBookmarks, "field 'cbSyncBookmarks' and method 'cbSyncBookmarksCheckedChange'");
    target.cbSyncBookmarks = Utils.castView(view, R.id.cbSyncBookmarks, "field 'cbSyncBookmarks'", CheckBox.class);
    cbSyncBookmarksView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.cbSyncBookmarksCheckedChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDisconnect, "field 'tvDisconnect' and method 'onDisconnectClicked'");
    target.tvDisconnect = Utils.castView(view, R.id.tvDisconnect, "field 'tvDisconnect'", TextView.class);
    tvDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDisconnectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSyncPeriod, "field 'tvSyncPeriod' and method 'onSyncPeriodClicked'");
    target.tvSyncPeriod = Utils.castView(view, R.id.tvSyncPeriod, "field 'tvSyncPeriod'", TextView.class);
    tvSyncPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSyncPeriodClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbHistory, "field 'cbHistory' and method 'cbSyncHistoryCheckedChange'");
    target.cbHistory = Utils.castView(view, R.id.cbHistory, "field 'cbHistory'", CheckBox.class);
    cbHistoryView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.cbSyncHistoryCheckedChange(isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    SyncActivity target = this.target;
    // A second unbind throws here instead of failing on the nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the object counts as unbound from here on.
    this.target = null;

    target.ivBack = null;
    target.rlActionBar = null;
    target.llMainScreen = null;
    target.pbProcessing = null;
    target.cbSync = null;
    target.tvLastSynced = null;
    target.btnSyncNow = null;
    target.cbSyncQuciklinks = null;
    target.cbSyncBookmarks = null;
    target.tvDisconnect = null;
    target.tvSyncPeriod = null;
    target.cbHistory = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // now null.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ((CompoundButton) cbSyncView).setOnCheckedChangeListener(null);
    cbSyncView = null;
    btnSyncNowView.setOnClickListener(null);
    btnSyncNowView = null;
    ((CompoundButton) cbSyncQuicklinksView).setOnCheckedChangeListener(null);
    cbSyncQuicklinksView = null;
    ((CompoundButton) cbSyncBookmarksView).setOnCheckedChangeListener(null);
    cbSyncBookmarksView = null;
    tvDisconnectView.setOnClickListener(null);
    tvDisconnectView = null;
    tvSyncPeriodView.setOnClickListener(null);
    tvSyncPeriodView = null;
    ((CompoundButton) cbHistoryView).setOnCheckedChangeListener(null);
    cbHistoryView = null;
  }
}
