/*
 * Binds and unbinds OptionsDialog's title field: the constructor looks up the required TextView in
 * the source view, and unbind clears it.
 */
package com.melritix.browser.app.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class OptionsDialog_ViewBinding implements Unbinder {
  private OptionsDialog target;

  public OptionsDialog_ViewBinding(OptionsDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OptionsDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
