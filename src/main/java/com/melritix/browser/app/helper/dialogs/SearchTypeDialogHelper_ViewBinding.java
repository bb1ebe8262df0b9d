/*
 * Finds the title text and the options RecyclerView of a SearchTypeDialogHelper in the inflated
 * view, throwing at once if either is missing or has the wrong type. unbind clears both fields and
 * throws IllegalStateException when the bindings were already cleared.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SearchTypeDialogHelper_ViewBinding implements Unbinder {
  private SearchTypeDialogHelper target;

  public SearchTypeDialogHelper_ViewBinding(SearchTypeDialogHelper target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rvOptions, "field 'rvOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchTypeDialogHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvOptions = null;
  }
}
