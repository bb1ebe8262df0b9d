/*
 * Looks up each of the browser screen's views in source by id and assigns it to the matching
 * BrowserActivity field, failing at once if any view is missing or of the wrong type. The two
 * clickable views are kept in fields of their own so that unbind can remove their listeners.
 * unbind must be called at most once, and after it the activity's view fields are null.
 */
package com.melritix.browser.app.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;
import com.melritix.browser.app.view.SearchView;

/**
 * Binds the browser screen's views onto the activity and wires clicks for btnMenu and
 * switchButton; unbind() undoes both.
 */
public class BrowserActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it turns a repeated unbind into an exception.
   */
  private BrowserActivity target;

  /**
   * Kept so unbind() can detach the click listener even after the target's fields are nulled.
   */
  private View btnMenuView;

  /**
   * Serves the switch button in the same way that btnMenuView serves the menu button.
   */
  private View switchButtonView;

  public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
    this.target = target;

    View view;
    target.vgBrowserActionBar = Utils.findRequiredViewAsType(source, R.id.vgBrowserActionBar, "field 'vgBrowserActionBar'", ViewGroup.class);
    target.activity_browser = Utils.findRequiredViewAsType(source, R.id.activity_browser, "field 'activity_browser'", ViewGroup.class);
    target.vgMainScreen = Utils.findRequiredViewAsType(source, R.id.vgMainScreen, "field 'vgMainScreen'", ViewGroup.class);
    // The same view is stored in btnMenu and routes its clicks to onClickMenu.
    view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'onClickMenu'");
    target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", ImageButton.class);
    btnMenuView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one call, so onClickMenu does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenu();
      }
    });
    target.rlSearchBar = Utils.findRequiredViewAsType(source, R.id.rlSearchBar, "field 'rlSearchBar'", RelativeLayout.class);
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", SearchView.class);
    target.pbProcessing = Utils.findRequiredViewAsType(source, R.id.pbProcessing, "field 'pbProcessing'", ProgressBar.class);
    target.pbInitialization = Utils.findRequiredViewAsType(source, R.id.pbInitialization, "field 'pbInitialization'", ProgressBar.class);
    target.vgFindBar = Utils.findRequiredViewAsType(source, R.id.vgFindBar, "field 'vgFindBar'", ViewGroup.class);
    target.tvSwitchLayoutCounter = Utils.findRequiredViewAsType(source, R.id.tvSwitchLayoutCounter, "field 'tvSwitchLayoutCounter'", TextView.class);
    target.tvInitialization = Utils.findRequiredViewAsType(source, R.id.tvInitialization, "field 'tvInitialization'", TextView.class);
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.llNavigation, "field 'llNavigation'", LinearLayout.class);
    // The view's id is swithButton while the field is switchButton; the field stays a plain View,
    // so no cast is made.
    view = Utils.findRequiredView(source, R.id.swithButton, "field 'switchButton' and method 'onClickSwitchButton'");
    target.switchButton = view;
    switchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchButton();
      }
    });
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
    target.biometricLogin = Utils.findRequiredViewAsType(source, R.id.biometricLogin, "field 'biometricLogin'", Button.class);
    target.closeLoginLayout = Utils.findRequiredViewAsType(source, R.id.closeLoginLayout, "field 'closeLoginLayout'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled so the activity stops referencing its
    // views.
    target.vgBrowserActionBar = null;
    target.activity_browser = null;
    target.vgMainScreen = null;
    target.btnMenu = null;
    target.rlSearchBar = null;
    target.tvInput = null;
    target.pbProcessing = null;
    target.pbInitialization = null;
    target.vgFindBar = null;
    target.tvSwitchLayoutCounter = null;
    target.tvInitialization = null;
    target.llNavigation = null;
    target.switchButton = null;
    target.loginLayout = null;
    target.biometricLogin = null;
    target.closeLoginLayout = null;

    // The listeners are removed through the kept views, because the activity's btnMenu and
    // switchButton fields are already null at this point.
    btnMenuView.setOnClickListener(null);
    btnMenuView = null;
    switchButtonView.setOnClickListener(null);
    switchButtonView = null;
  }
}
