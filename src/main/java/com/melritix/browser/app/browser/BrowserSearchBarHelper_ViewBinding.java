package com.melritix.browser.app.browser;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;
import com.melritix.browser.app.view.SearchView;

/**
 * Binds the search bar's input, cross and search icons, mic and gradient from the bar view, and
 * routes the two icon clicks to the helper. unbind() undoes this and may run only once.
 */
public class BrowserSearchBarHelper_ViewBinding implements Unbinder {
  private BrowserSearchBarHelper target;

  /**
   * The clickable views are kept here so unbind() can detach their click listeners.
   */
  private View ivcrossIconView;

  private View ivSearchIconView;

  public BrowserSearchBarHelper_ViewBinding(final BrowserSearchBarHelper target, View source) {
    this.target = target;

    View view;
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.ivcrossIcon, "field 'ivcrossIcon' and method 'onClickCross'");
    target.ivcrossIcon = Utils.castView(view, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
    ivcrossIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCross();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearchIcon, "field 'ivsearchIcon' and method 'onClickSearch'");
    target.ivsearchIcon = Utils.castView(view, R.id.ivSearchIcon, "field 'ivsearchIcon'", ImageButton.class);
    ivSearchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.ivMic = Utils.findRequiredViewAsType(source, R.id.ivMic, "field 'ivMic'", ImageButton.class);
    target.vGradient = Utils.findRequiredView(source, R.id.vGradient, "field 'vGradient'");
  }

  @Override
  public void unbind() {
    BrowserSearchBarHelper target = this.target;
    // A second unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInput = null;
    target.ivcrossIcon = null;
    target.ivsearchIcon = null;
    target.ivMic = null;
    target.vGradient = null;

    ivcrossIconView.setOnClickListener(null);
    ivcrossIconView = null;
    ivSearchIconView.setOnClickListener(null);
    ivSearchIconView = null;
  }
}
