/*
 * Fills TutorialItemTabsFragment's ten bound view fields from its inflated view and sets them back
 * to null on unbind.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TutorialItemTabsFragment_ViewBinding implements Unbinder {
  private TutorialItemTabsFragment target;

  /**
   * Each field is looked up with findRequiredViewAsType, which fails with a message naming the
   * field if the view is missing or of the wrong type. The target is kept so that unbind can clear
   * the fields later.
   */
  public TutorialItemTabsFragment_ViewBinding(TutorialItemTabsFragment target, View source) {
    this.target = target;

    target.tvDescr = Utils.findRequiredViewAsType(source, R.id.tvDescr, "field 'tvDescr'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivTabGrey1 = Utils.findRequiredViewAsType(source, R.id.ivTabGrey1, "field 'ivTabGrey1'", ImageView.class);
    target.ivTabGrey2 = Utils.findRequiredViewAsType(source, R.id.ivTabGrey2, "field 'ivTabGrey2'", ImageView.class);
    target.ivTabBlue = Utils.findRequiredViewAsType(source, R.id.ivTabBlue, "field 'ivTabBlue'", ImageView.class);
    target.llFirstTabs = Utils.findRequiredViewAsType(source, R.id.llFirstTabs, "field 'llFirstTabs'", LinearLayout.class);
    target.ivHand = Utils.findRequiredViewAsType(source, R.id.ivHand, "field 'ivHand'", ImageView.class);
    target.ivTint = Utils.findRequiredViewAsType(source, R.id.ivTint, "field 'ivTint'", ImageView.class);
    target.llLine = Utils.findRequiredViewAsType(source, R.id.llLine, "field 'llLine'", LinearLayout.class);
    target.flTabGrey2 = Utils.findRequiredViewAsType(source, R.id.flTabGrey2, "field 'flTabGrey2'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TutorialItemTabsFragment target = this.target;
    // A binding can be cleared only once, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so any repeat call hits the
    // check above.
    this.target = null;

    target.tvDescr = null;
    target.tvTitle = null;
    target.ivTabGrey1 = null;
    target.ivTabGrey2 = null;
    target.ivTabBlue = null;
    target.llFirstTabs = null;
    target.ivHand = null;
    target.ivTint = null;
    target.llLine = null;
    target.flTabGrey2 = null;
  }
}
