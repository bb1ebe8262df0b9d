/*
 * Points target.homeBtnChooseCountry at the Button with that id in source. unbind nulls it, and a
 * second unbind throws because target is already null.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class VPNListActivity_ViewBinding implements Unbinder {
  private VPNListActivity target;

  public VPNListActivity_ViewBinding(VPNListActivity target, View source) {
    this.target = target;

    // Throws, naming the field in its message, if source has no such view or that view is not a
    // Button.
    target.homeBtnChooseCountry = Utils.findRequiredViewAsType(source, R.id.homeBtnChooseCountry, "field 'homeBtnChooseCountry'", Button.class);
  }

  @Override
  public void unbind() {
    VPNListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means any later unbind call fails the null check above.
    this.target = null;

    target.homeBtnChooseCountry = null;
  }
}
