/*
 * Fills the four view fields of a DialogHelper from an inflated view and later clears them. The
 * constructor finds each id in source and casts it, throwing at once if a view is missing or has
 * another type. unbind nulls the fields and may run only once; a second call throws
 * IllegalStateException.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class DialogHelper_ViewBinding implements Unbinder {
  private DialogHelper target;

  public DialogHelper_ViewBinding(DialogHelper target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescr = Utils.findRequiredViewAsType(source, R.id.tvDescr, "field 'tvDescr'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
  }

  @Override
  public void unbind() {
    DialogHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescr = null;
    target.btnCancel = null;
    target.btnDelete = null;
  }
}
