/*
 * Connects BlankWebView's rvQuickLinks field to the view with id rvQucikLinks;
 * findRequiredViewAsType fails when that view is missing or has another type.
 */
package com.melritix.browser.app.browser;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

/**
 * Binds rvQuickLinks from the inflated content; unbind() clears it again.
 */
public class BlankWebView_ViewBinding implements Unbinder {
  private BlankWebView target;

  public BlankWebView_ViewBinding(BlankWebView target, View source) {
    this.target = target;

    target.rvQuickLinks = Utils.findRequiredViewAsType(source, R.id.rvQucikLinks, "field 'rvQuickLinks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BlankWebView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuickLinks = null;
  }
}
