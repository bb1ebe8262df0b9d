/*
 * Binds SettingsActivity's back button, settings list and root group from the given view, and
 * sends back-button clicks to ivBack(), which leads to finishWithResult. unbind clears the three
 * fields and the click listener, and it throws if the bindings were already cleared.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // The button view is kept so unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivBack();
      }
    });
    target.rvSettings = Utils.findRequiredViewAsType(source, R.id.rvSettings, "field 'rvSettings'", RecyclerView.class);
    // parent is later handed to SettingsBuilder; onCreate binds it before calling setupContent.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rvSettings = null;
    target.parent = null;

    view.setOnClickListener(null);
    view = null;
  }
}
