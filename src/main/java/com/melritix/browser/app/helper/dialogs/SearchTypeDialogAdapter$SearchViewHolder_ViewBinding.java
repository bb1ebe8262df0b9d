/*
 * Fills the icon, name, text-icon and container fields of a search type grid cell from its view.
 * It throws immediately when an id is missing or has a different view type. unbind clears the
 * target reference before nulling the four fields, so a second call finds it null and throws
 * IllegalStateException.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SearchTypeDialogAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchTypeDialogAdapter.SearchViewHolder target;

  public SearchTypeDialogAdapter$SearchViewHolder_ViewBinding(
      SearchTypeDialogAdapter.SearchViewHolder target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'tvImage'", TextView.class);
    target.flParent = Utils.findRequiredViewAsType(source, R.id.flParent, "field 'flParent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchTypeDialogAdapter.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.tvImage = null;
    target.flParent = null;
  }
}
