/*
 * Looks up LockDialog's password field, two buttons and status text in the inflated layout and
 * stores them in its fields; unbind nulls them again and throws if they were already cleared. No
 * click listeners are set here, because LockDialog wires its buttons itself.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SettingsActivity$LockDialog_ViewBinding implements Unbinder {
  private SettingsActivity.LockDialog target;

  public SettingsActivity$LockDialog_ViewBinding(SettingsActivity.LockDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected type.
    target.etPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'etPass'", EditText.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvEnabled = Utils.findRequiredViewAsType(source, R.id.tvEnabled, "field 'tvEnabled'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity.LockDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPass = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.tvEnabled = null;
  }
}
