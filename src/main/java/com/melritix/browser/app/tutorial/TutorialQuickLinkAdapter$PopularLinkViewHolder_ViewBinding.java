/*
 * Fills the four view fields of a quick-link tile holder from its item view and sets them back to
 * null on unbind.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TutorialQuickLinkAdapter$PopularLinkViewHolder_ViewBinding implements Unbinder {
  private TutorialQuickLinkAdapter.PopularLinkViewHolder target;

  /**
   * Each lookup is required and fails with a message naming the field if the view is absent or of
   * the wrong type. flParent only has to be some ViewGroup.
   */
  public TutorialQuickLinkAdapter$PopularLinkViewHolder_ViewBinding(TutorialQuickLinkAdapter.PopularLinkViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'tvImage'", TextView.class);
    target.flParent = Utils.findRequiredViewAsType(source, R.id.flParent, "field 'flParent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TutorialQuickLinkAdapter.PopularLinkViewHolder target = this.target;
    // A second unbind on the same binding throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.tvImage = null;
    target.flParent = null;
  }
}
