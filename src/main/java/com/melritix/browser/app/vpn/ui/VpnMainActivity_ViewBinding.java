/*
 * Points target.homeBtnRandomConnection at the Button with that id in source. unbind nulls it, and
 * a second unbind throws because target is already null.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class VpnMainActivity_ViewBinding implements Unbinder {
  private VpnMainActivity target;

  public VpnMainActivity_ViewBinding(VpnMainActivity target, View source) {
    this.target = target;

    // Throws, naming the field in its message, if source has no such view or that view is not a
    // Button. VpnMainActivity sets this button's listener in onCreate and onResume.
    target.homeBtnRandomConnection = Utils.findRequiredViewAsType(source, R.id.homeBtnRandomConnection, "field 'homeBtnRandomConnection'", Button.class);
  }

  @Override
  public void unbind() {
    VpnMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means any later unbind call fails the null check above.
    this.target = null;

    target.homeBtnRandomConnection = null;
  }
}
