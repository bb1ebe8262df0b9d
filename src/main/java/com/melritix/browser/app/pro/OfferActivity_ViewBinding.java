/*
 * Connects OfferActivity to its inflated layout. The constructor finds each annotated view by id,
 * stores it in the matching activity field, and wires the buy button and the close area to the
 * activity's onClick. unbind undoes this once by nulling the fields and removing both listeners.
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

public class OfferActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses the null to detect a second call.
   */
  private OfferActivity target;

  /**
   * Held so unbind can detach the listener.
   */
  private View getProButtonView;

  private View closeAreaView;

  public OfferActivity_ViewBinding(OfferActivity activity, View source) {
    this.target = activity;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view is of another type.
    activity.offerLayout = Utils.findRequiredViewAsType(source, R.id.offerLayout, "field 'offerLayout'", LinearLayout.class);
    activity.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tvOldPrice, "field 'tvOldPrice'", AppCompatTextView.class);
    activity.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", AppCompatTextView.class);
    activity.tvPricePerWeek = Utils.findRequiredViewAsType(source, R.id.tvPricePerWeek, "field 'tvPricePerWeek'", AppCompatTextView.class);
    activity.flProgressBar = Utils.findRequiredViewAsType(source, R.id.flProgressBar, "field 'flProgressBar'", FrameLayout.class);
    activity.tvAutomaticPay = Utils.findRequiredViewAsType(source, R.id.tvAutomaticPay, "field 'tvAutomaticPay'", AutoLinkTextView.class);
    view = Utils.findRequiredView(source, R.id.getProButton, "method 'onClick'");
    this.getProButtonView = view;
    // The debounce drops repeat clicks until the main thread has run once, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeArea, "method 'onClick'");
    this.closeAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    OfferActivity activity = this.target;
    if (activity == null) {
      // Unbinding twice is an error.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    activity.offerLayout = null;
    activity.tvOldPrice = null;
    activity.tvPrice = null;
    activity.tvPricePerWeek = null;
    activity.flProgressBar = null;
    activity.tvAutomaticPay = null;

    // Removing the listeners releases the references back to the activity.
    this.getProButtonView.setOnClickListener(null);
    this.getProButtonView = null;
    this.closeAreaView.setOnClickListener(null);
    this.closeAreaView = null;
  }
}
