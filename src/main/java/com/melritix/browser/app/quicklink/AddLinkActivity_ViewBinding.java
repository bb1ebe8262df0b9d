/*
 * Connects AddLinkActivity's bound fields to views found in the given source view. It also routes
 * debounced clicks on the back button to the activity's ivBack method, and unbind later clears all
 * of these references.
 */
package com.melritix.browser.app.quicklink;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class AddLinkActivity_ViewBinding implements Unbinder {
    private AddLinkActivity target;

    private View ivBackView;

    public AddLinkActivity_ViewBinding(final AddLinkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the quoted description is used in that error message.
        target.parent = Utils.findRequiredViewAsType(source, R.id.activity_add_link, "field 'parent'", ViewGroup.class);
        target.ivcrossIcon = Utils.findRequiredViewAsType(source, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
        target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", EditText.class);
        target.rlSearchBar = Utils.findRequiredViewAsType(source, R.id.rlSearchBar, "field 'rlSearchBar'", ViewGroup.class);
        // ivBack serves both as a field and as a click target, so one lookup feeds the cast field
        // and the listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
        // The view is kept so unbind can detach its click listener after the field on the target
        // has been nulled.
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivBack();
            }
        });
        target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
    }

    @Override
    public void unbind() {
        AddLinkActivity target = this.target;
        // A second unbind throws rather than silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parent = null;
        target.ivcrossIcon = null;
        target.tvInput = null;
        target.rlSearchBar = null;
        target.ivBack = null;
        target.gradient = null;

        // Removing the listener drops the anonymous class, which still holds the final target
        // reference.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
