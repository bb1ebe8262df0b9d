/*
 * Connects PasswordDialog's two view fields to the inflated layout and sends submit-button clicks
 * to its onClick, then undoes both on unbind.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class PasswordDialog_ViewBinding implements Unbinder {
  private PasswordDialog target;

  private View view;

  public PasswordDialog_ViewBinding(PasswordDialog target, View source) {
    this.target = target;

    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditTxt, "field 'passwordEditText'", EditText.class);
    // The button view is kept in a field so unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submitButton' and method 'onClick'");
    target.submitButton = Utils.castView(view, R.id.submitButton, "field 'submitButton'", Button.class);
    // DebouncingOnClickListener drops a click that follows one just handled, so a quick double tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordDialog target = this.target;
    // A second unbind fails at once instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;
    target.submitButton = null;

    view.setOnClickListener(null);
    view = null;
  }
}
