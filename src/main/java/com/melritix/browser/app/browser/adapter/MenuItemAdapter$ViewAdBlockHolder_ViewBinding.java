/*
 * Finds the ad-block switch in a menu row view and stores it in the holder's enableAdBlock field.
 * The lookup fails with an error if the id is missing. unbind clears the field and the stored
 * holder.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class MenuItemAdapter$ViewAdBlockHolder_ViewBinding implements Unbinder {
  private MenuItemAdapter.ViewAdBlockHolder target;

  public MenuItemAdapter$ViewAdBlockHolder_ViewBinding(MenuItemAdapter.ViewAdBlockHolder target,
      View source) {
    this.target = target;

    target.enableAdBlock = Utils.findRequiredViewAsType(source, R.id.enableAdBlock, "field 'enableAdBlock'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MenuItemAdapter.ViewAdBlockHolder target = this.target;
    // Calling unbind twice throws, because the holder reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enableAdBlock = null;
  }
}
