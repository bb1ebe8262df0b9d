/*
 * Binds views from an inflated layout into VPNInfoActivity's fields by resource id, and later
 * clears them. The constructor looks up each required view and casts it to its field's type.
 * unbind nulls every bound field and the stored activity reference, so each binding object can be
 * unbound only once.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class VPNInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; it becomes null after unbind, which marks the binding as cleared.
   */
  private VPNInfoActivity activity;

  public VPNInfoActivity_ViewBinding(VPNInfoActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error message.
    activity.serverConnect = Utils.findRequiredViewAsType(view, R.id.serverConnect,"field 'serverConnect'", Button.class);
    // Fields are matched by id, not by name: lastLog shows serverStatus.
    activity.lastLog = Utils.findRequiredViewAsType(view, R.id.serverStatus, "field 'lastLog'", TextView.class);
    activity.trafficInTotally = Utils.findRequiredViewAsType(view, R.id.serverTrafficInTotally, "field 'trafficInTotally'", TextView.class);
    activity.trafficOutTotally = Utils.findRequiredViewAsType(view, R.id.serverTrafficOutTotally, "field 'trafficOutTotally'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbarr, "field 'toolbar'", Toolbar.class);
    activity.homeBtnChooseCountry = Utils.findRequiredViewAsType(view, R.id.homeBtnChooseCountry, "field 'homeBtnChooseCountry'", Button.class);
    activity.sessionTxtView = Utils.findRequiredViewAsType(view, R.id.sessionTxtView, "field 'sessionTxtView'", TextView.class);
    activity.netSpeedTxtView = Utils.findRequiredViewAsType(view, R.id.netSpeedTxtView, "field 'netSpeedTxtView'", TextView.class);
    activity.parentLayout = Utils.findRequiredViewAsType(view, R.id.parentLayout, "field 'parentLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    VPNInfoActivity activity = this.activity;
    // A second call to unbind finds the reference already null and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The reference is dropped first, so the null check rejects any later call.
      this.activity = null;

      // Nulling each field stops the activity from holding views after unbinding.
      activity.serverConnect = null;
      activity.lastLog = null;
      activity.trafficInTotally = null;
      activity.trafficOutTotally = null;
      activity.toolbar = null;
      activity.homeBtnChooseCountry = null;
      activity.sessionTxtView = null;
      activity.netSpeedTxtView = null;
      activity.parentLayout = null;
    }
  }
}
