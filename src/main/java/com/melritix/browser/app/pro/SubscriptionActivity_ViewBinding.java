/*
 * Wires a SubscriptionActivity to its layout. The constructor finds eleven views by id in the
 * source view and writes them into the activity's fields. It then gives the close area and the
 * yearly, monthly and weekly buttons click listeners that all call the activity's one onClick,
 * which picks the action by view id. unbind undoes all of this once, and a second call throws.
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

public class SubscriptionActivity_ViewBinding implements Unbinder {
  /**
   * Kept only for unbind, which nulls it and uses that null to reject a second call.
   */
  private SubscriptionActivity target;

  /**
   * The clickable views are held in these four fields so their listeners can be detached later.
   */
  private View viewCloseArea;

  private View viewGetYearlySubscriptionButton;

  private View viewGetMonthlySubscriptionButton;

  private View viewGetWeeklySubscriptionButton;

  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails here at once, with the quoted field name in the
    // message, so a layout lacking any of these views cannot be bound.
    target.subscriptionLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionLayout, "field 'subscriptionLayout'", LinearLayout.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
    target.tvOldStart = Utils.findRequiredViewAsType(source, R.id.tvOldStart, "field 'tvOldStart'", AppCompatTextView.class);
    target.tvBasic = Utils.findRequiredViewAsType(source, R.id.tvBasic, "field 'tvBasic'", AppCompatTextView.class);
    target.tvBasicPerWeek = Utils.findRequiredViewAsType(source, R.id.tvBasicPerWeek, "field 'tvBasicPerWeek'", AppCompatTextView.class);
    target.tvOldBasic = Utils.findRequiredViewAsType(source, R.id.tvOldBasic, "field 'tvOldBasic'", AppCompatTextView.class);
    target.tvPremium = Utils.findRequiredViewAsType(source, R.id.tvPremium, "field 'tvPremium'", AppCompatTextView.class);
    target.tvPremiumPerWeek = Utils.findRequiredViewAsType(source, R.id.tvPremiumPerWeek, "field 'tvPremiumPerWeek'", AppCompatTextView.class);
    target.tvOldPremium = Utils.findRequiredViewAsType(source, R.id.tvOldPremium, "field 'tvOldPremium'", AppCompatTextView.class);
    target.tvAutomaticPay = Utils.findRequiredViewAsType(source, R.id.tvAutomaticPay, "field 'tvAutomaticPay'", AutoLinkTextView.class);
    target.flProgressBar = Utils.findRequiredViewAsType(source, R.id.flProgressBar, "field 'flProgressBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.closeArea, "method 'onClick'");
    viewCloseArea = view;
    // All four listeners share one target method. The debouncing base class ignores a quick second
    // tap, so one press cannot launch two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The order of registration does not matter to onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.getYearlySubscriptionButton, "method 'onClick'");
    viewGetYearlySubscriptionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.getMonthlySubscriptionButton, "method 'onClick'");
    viewGetMonthlySubscriptionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.getWeeklySubscriptionButton, "method 'onClick'");
    viewGetWeeklySubscriptionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    // Nulling target right after this check makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity no longer keeps the views after unbinding.
    target.subscriptionLayout = null;
    target.tvStart = null;
    target.tvOldStart = null;
    target.tvBasic = null;
    target.tvBasicPerWeek = null;
    target.tvOldBasic = null;
    target.tvPremium = null;
    target.tvPremiumPerWeek = null;
    target.tvOldPremium = null;
    target.tvAutomaticPay = null;
    target.flProgressBar = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    viewCloseArea.setOnClickListener(null);
    viewCloseArea = null;
    viewGetYearlySubscriptionButton.setOnClickListener(null);
    viewGetYearlySubscriptionButton = null;
    viewGetMonthlySubscriptionButton.setOnClickListener(null);
    viewGetMonthlySubscriptionButton = null;
    viewGetWeeklySubscriptionButton.setOnClickListener(null);
    viewGetWeeklySubscriptionButton = null;
  }
}
