/*
 * Assigns the title, both buttons and the content container of a ListSelectDialog from an inflated
 * view. Each view is cast as it is found, and the constructor throws at once if an id is absent or
 * has another type. unbind sets the four fields back to null and throws IllegalStateException if
 * it is called a second time.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class ListSelectDialog_ViewBinding implements Unbinder {
  private ListSelectDialog target;

  public ListSelectDialog_ViewBinding(ListSelectDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ListSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.flContent = null;
  }
}
