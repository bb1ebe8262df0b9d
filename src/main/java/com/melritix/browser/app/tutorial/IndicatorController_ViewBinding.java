/*
 * Connects IndicatorController to its layout. The constructor looks up the required indicator view
 * in the source view. unbind drops that reference and may run only once; a second call throws.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class IndicatorController_ViewBinding implements Unbinder {
  private IndicatorController target;

  public IndicatorController_ViewBinding(IndicatorController target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind() {
    IndicatorController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
  }
}
