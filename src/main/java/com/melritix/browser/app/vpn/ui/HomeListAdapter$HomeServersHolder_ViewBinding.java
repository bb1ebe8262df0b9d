/*
 * Fills a home-row holder's four view fields from its row view and clears them again on unbind, so
 * each binding can be released once.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class HomeListAdapter$HomeServersHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.HomeServersHolder target;

  public HomeListAdapter$HomeServersHolder_ViewBinding(HomeListAdapter.HomeServersHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks that id or the view there
    // has another type.
    target.imageFlag = Utils.findRequiredViewAsType(source, R.id.imageFlag, "field 'imageFlag'", ImageView.class);
    target.textHostName = Utils.findRequiredViewAsType(source, R.id.textHostName, "field 'textHostName'", TextView.class);
    target.textIP = Utils.findRequiredViewAsType(source, R.id.textIP, "field 'textIP'", TextView.class);
    target.textCity = Utils.findRequiredViewAsType(source, R.id.textCity, "field 'textCity'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.HomeServersHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageFlag = null;
    target.textHostName = null;
    target.textIP = null;
    target.textCity = null;
  }
}
