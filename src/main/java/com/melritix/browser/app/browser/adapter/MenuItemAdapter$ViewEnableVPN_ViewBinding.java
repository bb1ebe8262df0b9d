/*
 * Finds the VPN switch and the row's root layout in a menu row view and stores them in the holder.
 * unbind clears both fields.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class MenuItemAdapter$ViewEnableVPN_ViewBinding implements Unbinder {
  private MenuItemAdapter.ViewEnableVPN target;

  public MenuItemAdapter$ViewEnableVPN_ViewBinding(MenuItemAdapter.ViewEnableVPN target,
      View source) {
    this.target = target;

    target.enableVpn = Utils.findRequiredViewAsType(source, R.id.enableVpn, "field 'enableVpn'", SwitchCompat.class);
    // The flRoot field is filled from the clRoot id; a missing view or a non-ConstraintLayout view
    // makes the lookup throw.
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.clRoot, "field 'flRoot'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MenuItemAdapter.ViewEnableVPN target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.enableVpn = null;
    target.flRoot = null;
  }
}
