/*
 * Fills a VoicePopupAdapter.ViewHolder's title TextView and background ViewGroup from its row view
 * and nulls both fields on unbind; each lookup fails if the id is missing or the view has the
 * wrong type.
 */
package com.melritix.browser.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class VoicePopupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoicePopupAdapter.ViewHolder target;

  public VoicePopupAdapter$ViewHolder_ViewBinding(VoicePopupAdapter.ViewHolder target,
                                                  View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tv'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.vgBackground, "field 'back'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    VoicePopupAdapter.ViewHolder target = this.target;
    // Unbinding twice throws because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.back = null;
  }
}
