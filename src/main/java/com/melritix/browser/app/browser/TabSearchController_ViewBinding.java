/*
 * Wires a TabSearchController to its layout. The constructor looks up the search field, its
 * container, and the back and delete buttons in the source view, and writes them into the
 * controller's fields. It attaches debouncing click listeners that call ivSearchBackClick and
 * ivSearchDeleteClick. unbind reverses this and must be called at most once.
 */
package com.melritix.browser.app.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TabSearchController_ViewBinding implements Unbinder {
  private TabSearchController target;

  /**
   * The raw button views are kept so unbind can detach their listeners later.
   */
  private View ivSearchBackView;

  private View ivSearchDeleteView;

  public TabSearchController_ViewBinding(TabSearchController target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted text names the field in the error.
    target.etSearchField = Utils.findRequiredViewAsType(source, R.id.etSearchField, "field 'etSearchField'", EditText.class);
    target.llSearchField = Utils.findRequiredViewAsType(source, R.id.llSearchField, "field 'llSearchField'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivSearchBack, "field 'ivSearchBack' and method 'ivSearchBackClick'");
    target.ivSearchBack = Utils.castView(view, R.id.ivSearchBack, "field 'ivSearchBack'", ImageButton.class);
    ivSearchBackView = view;
    // The anonymous listener captures the controller, so it holds a reference to it until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSearchBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearchDelete, "field 'ivSearchDelete' and method 'ivSearchDeleteClick'");
    target.ivSearchDelete = Utils.castView(view, R.id.ivSearchDelete, "field 'ivSearchDelete'", ImageButton.class);
    ivSearchDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSearchDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    TabSearchController target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchField = null;
    target.llSearchField = null;
    target.ivSearchBack = null;
    target.ivSearchDelete = null;

    // Clearing the listeners drops the last references from the buttons back to the controller.
    ivSearchBackView.setOnClickListener(null);
    ivSearchBackView = null;
    ivSearchDeleteView.setOnClickListener(null);
    ivSearchDeleteView = null;
  }
}
