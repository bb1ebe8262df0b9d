/*
 * Connects ImportExportCenterActivity to its inflated layout. The constructor finds each required
 * view by id, casts it into the activity's public field, and attaches listeners. Back, export and
 * import get debounced click listeners. The three checkboxes get plain checked-change listeners
 * that pass the new state to the matching activity method. Views with listeners are also kept in
 * private fields, so unbind can detach the listeners after clearing the activity's references.
 * unbind can run only once.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class ImportExportCenterActivity_ViewBinding implements Unbinder {
  private ImportExportCenterActivity target;

  private View ivBackView;

  private View btnExportView;

  private View btnImportView;

  private View cbSyncQuciklinksView;

  private View cbHistoryView;

  private View cbSyncBookmarksView;

  /**
   * Each lookup fails with its description if source lacks the id. A layout missing any of these
   * views therefore fails during binding, in onCreate.
   */
  public ImportExportCenterActivity_ViewBinding(final ImportExportCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // Debounced: a second tap that arrives before the first has been handled is dropped, so one
    // double tap cannot start back, export or import twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ivBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExport, "field 'btnExport' and method 'onExportClicked'");
    target.btnExport = Utils.castView(view, R.id.btnExport, "field 'btnExport'", RelativeLayout.class);
    btnExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onExportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnImport, "field 'btnImport' and method 'onImportClicked'");
    target.btnImport = Utils.castView(view, R.id.btnImport, "field 'btnImport'", RelativeLayout.class);
    btnImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImportClicked();
      }
    });
    // The description names both the field and the handler method, so a failed lookup shows which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.cbSyncQuciklinks, "field 'cbSyncQuciklinks' and method 'cbSyncQuciklinksCheckedChange'");
    target.cbSyncQuciklinks = Utils.castView(view, R.id.cbSyncQuciklinks, "field 'cbSyncQuciklinks'", CheckBox.class);
    cbSyncQuciklinksView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.cbSyncQuciklinksCheckedChange(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbHistory, "field 'cbHistory' and method 'cbSyncHistoryCheckedChange'");
    target.cbHistory = Utils.castView(view, R.id.cbHistory, "field 'cbHistory'", CheckBox.class);
    cbHistoryView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.cbSyncHistoryCheckedChange(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbSyncBookmarks, "field 'cbSyncBookmarks' and method 'cbSyncBookmarksCheckedChange'");
    target.cbSyncBookmarks = Utils.castView(view, R.id.cbSyncBookmarks, "field 'cbSyncBookmarks'", CheckBox.class);
    cbSyncBookmarksView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.cbSyncBookmarksCheckedChange(checked);
      }
    });
    // These three views only need their fields set; they get no listener, so unbind does not keep
    // them.
    target.pbProcessing = Utils.findRequiredViewAsType(source, R.id.pbProcessing, "field 'pbProcessing'", ProgressBar.class);
    target.tv1descr = Utils.findRequiredViewAsType(source, R.id.tv1descr, "field 'tv1descr'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
  }

  @Override
  public void unbind() {
    ImportExportCenterActivity target = this.target;
    // target serves as the bound flag: it is null after the first unbind, so a repeated call
    // throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnExport = null;
    target.btnImport = null;
    target.cbSyncQuciklinks = null;
    target.cbHistory = null;
    target.cbSyncBookmarks = null;
    target.pbProcessing = null;
    target.tv1descr = null;
    target.tv1 = null;

    // Listeners are removed through the stored views because the activity fields were nulled
    // above. The checkbox views are cast to CompoundButton to reach setOnCheckedChangeListener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnExportView.setOnClickListener(null);
    btnExportView = null;
    btnImportView.setOnClickListener(null);
    btnImportView = null;
    ((CompoundButton) cbSyncQuciklinksView).setOnCheckedChangeListener(null);
    cbSyncQuciklinksView = null;
    ((CompoundButton) cbHistoryView).setOnCheckedChangeListener(null);
    cbHistoryView = null;
    ((CompoundButton) cbSyncBookmarksView).setOnCheckedChangeListener(null);
    cbSyncBookmarksView = null;
  }
}
