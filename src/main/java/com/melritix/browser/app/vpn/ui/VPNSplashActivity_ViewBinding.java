/*
 * Points target.progressImgView at the ImageView with that id in source. unbind nulls it, and a
 * second unbind throws because target is already null.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class VPNSplashActivity_ViewBinding implements Unbinder {
  private VPNSplashActivity target;

  public VPNSplashActivity_ViewBinding(VPNSplashActivity target, View source) {
    this.target = target;

    // Throws, naming the field in its message, if source has no such view or that view is not an
    // ImageView.
    target.progressImgView = Utils.findRequiredViewAsType(source, R.id.progressImgView, "field 'progressImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VPNSplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressImgView = null;
  }
}
