/*
 * Wires the btnGetStarted button of TutorialAdvancedFeaturesFragment to onBtnStartClick through a
 * debouncing click listener. No field is assigned, so the view is kept only so that unbind can
 * detach the listener. unbind may run only once.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TutorialAdvancedFeaturesFragment_ViewBinding implements Unbinder {
  private TutorialAdvancedFeaturesFragment target;

  private View btnGetStartedView;

  public TutorialAdvancedFeaturesFragment_ViewBinding(
      final TutorialAdvancedFeaturesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnGetStarted, "method 'onBtnStartClick'");
    btnGetStartedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnStartClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Checks and clears the field itself, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnGetStartedView.setOnClickListener(null);
    btnGetStartedView = null;
  }
}
