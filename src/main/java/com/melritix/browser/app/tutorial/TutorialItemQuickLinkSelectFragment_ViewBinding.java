/*
 * Connects TutorialItemQuickLinkSelectFragment to its layout. The constructor looks up the
 * RecyclerView and ProgressBar, which must exist with those types. unbind, allowed only once,
 * nulls both fields. The fragment calls it from onDestroyView, so the views are not held after its
 * view hierarchy is destroyed.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TutorialItemQuickLinkSelectFragment_ViewBinding implements Unbinder {
  private TutorialItemQuickLinkSelectFragment target;

  public TutorialItemQuickLinkSelectFragment_ViewBinding(
      TutorialItemQuickLinkSelectFragment target, View source) {
    this.target = target;

    target.rvQuickLinks = Utils.findRequiredViewAsType(source, R.id.rvQucikLinks, "field 'rvQuickLinks'", RecyclerView.class);
    target.pbProcessing = Utils.findRequiredViewAsType(source, R.id.pbProcessing, "field 'pbProcessing'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TutorialItemQuickLinkSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuickLinks = null;
    target.pbProcessing = null;
  }
}
