/*
 * Binds the required view with id historyAdapter into SearchWordsHelper.rvHistory, failing through
 * findRequiredViewAsType if it is absent or not a RecyclerView, and clears that field again on
 * unbind.
 */
package com.melritix.browser.app.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SearchWordsHelper_ViewBinding implements Unbinder {
  private SearchWordsHelper target;

  public SearchWordsHelper_ViewBinding(SearchWordsHelper target, View source) {
    this.target = target;

    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.historyAdapter, "field 'rvHistory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchWordsHelper target = this.target;
    // A second unbind throws, since the target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
  }
}
