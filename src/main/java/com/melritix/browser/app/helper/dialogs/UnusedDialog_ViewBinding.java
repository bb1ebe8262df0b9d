/*
 * Copies three views of a dialog layout into UnusedDialog's tvTitle, btnOk and tvDescr fields, and
 * unbind clears them again. Each lookup throws if its id is missing or the view has a different
 * type, so a layout without one of these views fails here at construction.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class UnusedDialog_ViewBinding implements Unbinder {
  private UnusedDialog target;

  public UnusedDialog_ViewBinding(UnusedDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.tvDescr = Utils.findRequiredViewAsType(source, R.id.tvDescr, "field 'tvDescr'", TextView.class);
  }

  @Override
  public void unbind() {
    UnusedDialog target = this.target;
    // Nulling target on the first call makes any later unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnOk = null;
    target.tvDescr = null;
  }
}
