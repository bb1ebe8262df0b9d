/*
 * Connects TutorialActivity to its layout. It finds the pager, the root view and both text
 * buttons, all of which must exist. It wires Next to onNextClick and Skip to onDoneClicked through
 * debouncing listeners that drop rapid repeat clicks. unbind may run once; it nulls the fields and
 * detaches both listeners.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  /**
   * These views are kept so that unbind can remove the listeners set on them.
   */
  private View tvNextView;

  private View tvSkipView;

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.activity_tutorial = Utils.findRequiredView(source, R.id.activity_tutorial, "field 'activity_tutorial'");
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onNextClick'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // Skip ends the tutorial right away through onDoneClicked.
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onDoneClicked'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.activity_tutorial = null;
    target.tvNext = null;
    target.tvSkip = null;

    // Clearing the listeners stops a late click from calling into an activity whose bindings are
    // gone.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
