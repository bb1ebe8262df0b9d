/*
 * Connects FirstTrialActivity to its inflated layout. The constructor looks up each annotated view
 * by id and stores it in the activity's field. It also gives each of the three clickable areas a
 * listener that calls the activity's onClick with the clicked view. unbind reverses this once: it
 * nulls the activity fields and detaches the listeners, so the views no longer refer back to the
 * activity.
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

public class FirstTrialActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private FirstTrialActivity target;

  /**
   * Kept only so unbind can remove this button's listener again.
   */
  private View getProButtonView;

  private View getTrialButtonView;

  private View closeAreaView;

  public FirstTrialActivity_ViewBinding(FirstTrialActivity activity, View source) {
    this.target = activity;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so the layout must contain all six views.
    activity.firstTrialLayout = Utils.findRequiredViewAsType(source, R.id.firstTrialLayout, "field 'firstTrialLayout'", LinearLayout.class);
    activity.tvPricePerWeek = Utils.findRequiredViewAsType(source, R.id.tvPricePerWeek, "field 'tvPricePerWeek'", AppCompatTextView.class);
    activity.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", AppCompatTextView.class);
    activity.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tvOldPrice, "field 'tvOldPrice'", AppCompatTextView.class);
    activity.tvAutomaticPay = Utils.findRequiredViewAsType(source, R.id.tvAutomaticPay, "field 'tvAutomaticPay'", AutoLinkTextView.class);
    activity.flProgressBar = Utils.findRequiredViewAsType(source, R.id.flProgressBar, "field 'flProgressBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.getProButton, "method 'onClick'");
    this.getProButtonView = view;
    // The debouncing listener ignores further clicks until the main thread has run once after a
    // click, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.getTrialButton, "method 'onClick'");
    this.getTrialButtonView = view;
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
    FirstTrialActivity activity = this.target;
    if (activity == null) {
      // A second unbind call is an error rather than a silent no-op.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    activity.firstTrialLayout = null;
    activity.tvPricePerWeek = null;
    activity.tvPrice = null;
    activity.tvOldPrice = null;
    activity.tvAutomaticPay = null;
    activity.flProgressBar = null;

    // Detaching the listeners drops the anonymous classes that hold the activity.
    this.getProButtonView.setOnClickListener(null);
    this.getProButtonView = null;
    this.getTrialButtonView.setOnClickListener(null);
    this.getTrialButtonView = null;
    this.closeAreaView.setOnClickListener(null);
    this.closeAreaView = null;
  }
}
