/*
 * Connects DeveloperActivity to its layout. The constructor finds each required view by id, stores
 * it in the activity's annotated fields, and attaches debounced click listeners for the back
 * button and the quick-link export view. unbind reverses this by clearing the fields and
 * listeners, and it can run only once.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class DeveloperActivity_ViewBinding implements Unbinder {
  private DeveloperActivity target;

  private View ivBackView;

  private View generateQuickLinkView;

  /**
   * source is the root searched for each id. A missing view makes the lookup fail with the
   * description string that names the field or method.
   */
  public DeveloperActivity_ViewBinding(final DeveloperActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // Debounced: a second click that arrives before the first has been handled is dropped, so a
    // double tap does not run ivBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ivBack();
      }
    });
    target.rgServerTypes = Utils.findRequiredViewAsType(source, R.id.rgServerTypes, "field 'rgServerTypes'", RadioGroup.class);
    target.rbProd = Utils.findRequiredViewAsType(source, R.id.rbProd, "field 'rbProd'", RadioButton.class);
    target.rbStage = Utils.findRequiredViewAsType(source, R.id.rbStage, "field 'rbStage'", RadioButton.class);
    target.cbTutorial = Utils.findRequiredViewAsType(source, R.id.cbTutorial, "field 'cbTutorial'", CheckBox.class);
    // Only a click listener is attached here; the activity has no field for this view, so nothing
    // is assigned.
    view = Utils.findRequiredView(source, R.id.generateuickLink, "method 'generateuickLink'");
    generateQuickLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.generateuickLink();
      }
    });
  }

  /**
   * A second call finds target null and throws. The listeners are removed through the stored views
   * because the activity fields are nulled first.
   */
  @Override
  public void unbind() {
    DeveloperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rgServerTypes = null;
    target.rbProd = null;
    target.rbStage = null;
    target.cbTutorial = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    generateQuickLinkView.setOnClickListener(null);
    generateQuickLinkView = null;
  }
}
