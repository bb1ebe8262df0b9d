/*
 * Finds SecurityActivity's protection row, both switches and root layout in the given view and
 * stores them in its fields. Clicks on the row are sent to onClick along with the clicked view.
 * unbind clears those fields and the row's click listener, and it throws if called a second time.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  private SecurityActivity target;

  private View view;

  public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
    this.target = target;

    // The row view is kept so unbind can remove its click listener; onClick checks the view id
    // before acting.
    view = Utils.findRequiredView(source, R.id.setBrowserProtection, "field 'setBrowserProtection' and method 'onClick'");
    target.setBrowserProtection = Utils.castView(view, R.id.setBrowserProtection, "field 'setBrowserProtection'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType throws if an id is missing or has the wrong type, so the layout must
    // contain all four views.
    target.enableTabProtectionSwitch = Utils.findRequiredViewAsType(source, R.id.enableTabProtectionSwitch, "field 'enableTabProtectionSwitch'", SwitchCompat.class);
    target.enableBiometricProtectionSwitch = Utils.findRequiredViewAsType(source, R.id.enableBiometricProtectionSwitch, "field 'enableBiometricProtectionSwitch'", SwitchCompat.class);
    target.securityLayout = Utils.findRequiredViewAsType(source, R.id.securityLayout, "field 'securityLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setBrowserProtection = null;
    target.enableTabProtectionSwitch = null;
    target.enableBiometricProtectionSwitch = null;
    target.securityLayout = null;

    view.setOnClickListener(null);
    view = null;
  }
}
