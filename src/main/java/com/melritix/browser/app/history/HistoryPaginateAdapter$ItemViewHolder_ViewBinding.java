/*
 * Looks up the five views of a history record row (the icon image, the letter icon, the title, the
 * URL and the time) and stores them in the holder's fields. unbind nulls them once and throws if
 * it is called again.
 */
package com.melritix.browser.app.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class HistoryPaginateAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HistoryPaginateAdapter.ItemViewHolder target;

  public HistoryPaginateAdapter$ItemViewHolder_ViewBinding(
      HistoryPaginateAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // These fields must be set before ItemViewHolder's constructor tints ivIcon, which it does
    // right after calling ButterKnife.bind.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvIcon = Utils.findRequiredViewAsType(source, R.id.tvIcon, "field 'tvIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryPaginateAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvUrl = null;
    target.tvTime = null;
    target.tvIcon = null;
  }
}
