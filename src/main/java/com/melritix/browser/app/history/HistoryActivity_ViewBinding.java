/*
 * Fills HistoryActivity's view fields from the inflated layout and sends clicks on the back and
 * delete buttons to its ivBack and ivDelete methods. The two clickable views are also kept in
 * fields of this class. That way unbind can still detach their listeners after it has nulled the
 * activity's own fields. unbind may run only once: the second call finds target already null and
 * throws.
 */
package com.melritix.browser.app.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  /**
   * Kept apart from target.ivBack because unbind nulls the activity's fields before it removes
   * this view's listener.
   */
  private View ivBackView;

  private View ivDeleteView;

  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    target.parent = Utils.findRequiredViewAsType(source, R.id.activity_add_link, "field 'parent'", ViewGroup.class);
    target.ivcrossIcon = Utils.findRequiredViewAsType(source, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", EditText.class);
    target.rlSearchBar = Utils.findRequiredViewAsType(source, R.id.rlSearchBar, "field 'rlSearchBar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that arrives while another click is still being
    // handled, so a quick double tap calls ivBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'ivDelete'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageButton.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivDelete();
      }
    });
    // The layout id historyAdapter is the one that fills the rvHistory field.
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.historyAdapter, "field 'rvHistory'", RecyclerView.class);
    // Bound as a plain View, so no cast is done and any view type passes.
    target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.ivcrossIcon = null;
    target.tvInput = null;
    target.rlSearchBar = null;
    target.ivBack = null;
    target.ivDelete = null;
    target.rvHistory = null;
    target.gradient = null;

    // Listeners are detached through the views saved in the constructor, because target has
    // already been released above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
