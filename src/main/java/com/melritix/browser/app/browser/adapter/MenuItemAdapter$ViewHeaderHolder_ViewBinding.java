/*
 * Fills the four header buttons of the popup menu (back, forward, bookmark and refresh) from a row
 * view into the holder's fields. unbind nulls the same four fields, and a second call throws.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class MenuItemAdapter$ViewHeaderHolder_ViewBinding implements Unbinder {
  private MenuItemAdapter.ViewHeaderHolder target;

  public MenuItemAdapter$ViewHeaderHolder_ViewBinding(MenuItemAdapter.ViewHeaderHolder target,
      View source) {
    this.target = target;

    // Each lookup requires an ImageButton with the given id; otherwise it throws, and the quoted
    // text names the field in the message.
    target.ivLeftArrow = Utils.findRequiredViewAsType(source, R.id.ivLeftArrow, "field 'ivLeftArrow'", ImageButton.class);
    target.ivRightArrow = Utils.findRequiredViewAsType(source, R.id.ivRightArrow, "field 'ivRightArrow'", ImageButton.class);
    target.ivAddToBookmarks = Utils.findRequiredViewAsType(source, R.id.ivAddToBookmarks, "field 'ivAddToBookmarks'", ImageButton.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ivRefresh, "field 'ivRefresh'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MenuItemAdapter.ViewHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call sees null and throws.
    this.target = null;

    target.ivLeftArrow = null;
    target.ivRightArrow = null;
    target.ivAddToBookmarks = null;
    target.ivRefresh = null;
  }
}
