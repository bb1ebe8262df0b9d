/*
 * Binds a ThirdTrialActivity to its layout. Six views found by id are stored in the activity's
 * fields. The pro button, the trial button and the close area get click listeners that forward to
 * the activity's onClick. unbind clears the fields and listeners and can run only once.
 */
package com.melritix.browser.app.pro;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

import io.github.armcha.autolink.AutoLinkTextView;

public class ThirdTrialActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding was already released.
   */
  private ThirdTrialActivity target;

  private View viewGetProButton;

  private View viewGetTrialButton;

  private View viewCloseArea;

  public ThirdTrialActivity_ViewBinding(final ThirdTrialActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent or the view has another type, naming the
    // quoted field in the error.
    target.thirdTrialLayout = Utils.findRequiredViewAsType(source, R.id.thirdTrialLayout, "field 'thirdTrialLayout'", LinearLayout.class);
    target.tvPricePerWeek = Utils.findRequiredViewAsType(source, R.id.tvPricePerWeek, "field 'tvPricePerWeek'", AppCompatTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", AppCompatTextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tvOldPrice, "field 'tvOldPrice'", AppCompatTextView.class);
    target.tvAutomaticPay = Utils.findRequiredViewAsType(source, R.id.tvAutomaticPay, "field 'tvAutomaticPay'", AutoLinkTextView.class);
    target.flProgressBar = Utils.findRequiredViewAsType(source, R.id.flProgressBar, "field 'flProgressBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.getProButton, "method 'onClick'");
    viewGetProButton = view;
    // The pro and trial buttons both reach onClick, where ThirdTrialActivity buys the same trial
    // for either. The debouncing listener filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.getTrialButton, "method 'onClick'");
    viewGetTrialButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeArea, "method 'onClick'");
    viewCloseArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ThirdTrialActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thirdTrialLayout = null;
    target.tvPricePerWeek = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
    target.tvAutomaticPay = null;
    target.flProgressBar = null;

    // Each listener is detached before its view reference is dropped.
    viewGetProButton.setOnClickListener(null);
    viewGetProButton = null;
    viewGetTrialButton.setOnClickListener(null);
    viewGetTrialButton = null;
    viewCloseArea.setOnClickListener(null);
    viewCloseArea = null;
  }
}
