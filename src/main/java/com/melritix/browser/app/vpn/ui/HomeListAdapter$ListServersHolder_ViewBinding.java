/*
 * Wires the list-row holder's six views from its row view: flag, host name, IP, city, connection
 * icon and country. On unbind it nulls them all so the holder stops referencing them.
 */
package com.melritix.browser.app.vpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class HomeListAdapter$ListServersHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ListServersHolder target;

  public HomeListAdapter$ListServersHolder_ViewBinding(HomeListAdapter.ListServersHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order. The first id that is missing from the row, or that points to a
    // view of another type, throws and leaves the later fields unset.
    target.imageFlag = Utils.findRequiredViewAsType(source, R.id.imageFlag, "field 'imageFlag'", ImageView.class);
    target.textHostName = Utils.findRequiredViewAsType(source, R.id.textHostName, "field 'textHostName'", TextView.class);
    target.textIP = Utils.findRequiredViewAsType(source, R.id.textIP, "field 'textIP'", TextView.class);
    target.textCity = Utils.findRequiredViewAsType(source, R.id.textCity, "field 'textCity'", TextView.class);
    target.imageConnect = Utils.findRequiredViewAsType(source, R.id.imageConnect, "field 'imageConnect'", ImageView.class);
    target.textCountry = Utils.findRequiredViewAsType(source, R.id.textCountry, "field 'textCountry'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ListServersHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call hit the exception above.
    this.target = null;

    target.imageFlag = null;
    target.textHostName = null;
    target.textIP = null;
    target.textCity = null;
    target.imageConnect = null;
    target.textCountry = null;
  }
}
