/*
 * Copies the date TextView (layout id tvDate) of a history header row into the holder's tvTime
 * field, and clears it on unbind. HeaderHolder rows bind through this class too, because
 * HeaderHolder extends FirstHeaderHolder. A second unbind throws.
 */
package com.melritix.browser.app.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class HistoryPaginateAdapter$FirstHeaderHolder_ViewBinding implements Unbinder {
  private HistoryPaginateAdapter.FirstHeaderHolder target;

  public HistoryPaginateAdapter$FirstHeaderHolder_ViewBinding(
      HistoryPaginateAdapter.FirstHeaderHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryPaginateAdapter.FirstHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
  }
}
