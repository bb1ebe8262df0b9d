/*
 * Fills a text menu row's holder with its title TextView, arrow ImageView and icon ImageView taken
 * from the row view, and unbind nulls all three again.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class MenuItemAdapter$ViewMenuHolder_ViewBinding implements Unbinder {
  private MenuItemAdapter.ViewMenuHolder target;

  public MenuItemAdapter$ViewMenuHolder_ViewBinding(MenuItemAdapter.ViewMenuHolder target,
      View source) {
    this.target = target;

    // The field names differ from the ids: tv comes from tvTitle and iv comes from ivArrow.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tv'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'iv'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MenuItemAdapter.ViewMenuHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Guarding on the null target makes unbind one-shot.
    this.target = null;

    target.tv = null;
    target.iv = null;
    target.ivIcon = null;
  }
}
