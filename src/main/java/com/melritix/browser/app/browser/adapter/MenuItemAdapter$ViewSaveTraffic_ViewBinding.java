/*
 * Finds the traffic-saving switch in a menu row view and stores it in the holder's
 * enableTrafficSave field; unbind clears it.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class MenuItemAdapter$ViewSaveTraffic_ViewBinding implements Unbinder {
  private MenuItemAdapter.ViewSaveTraffic target;

  public MenuItemAdapter$ViewSaveTraffic_ViewBinding(MenuItemAdapter.ViewSaveTraffic target,
      View source) {
    this.target = target;

    target.enableTrafficSave = Utils.findRequiredViewAsType(source, R.id.enableTrafficSave, "field 'enableTrafficSave'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MenuItemAdapter.ViewSaveTraffic target = this.target;
    // Throws on a second unbind, since the stored holder is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enableTrafficSave = null;
  }
}
