/*
 * Binds ClearDataCenterActivity's back button, root view and frame from the layout, and wires
 * debounced clicks on ivBack and ivDelete to the methods of the same names. unbind nulls the
 * fields, detaches both listeners and refuses a second call.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class ClearDataCenterActivity_ViewBinding implements Unbinder {
    private ClearDataCenterActivity target;

    private View ivBackView;

    private View ivDeleteView;

    public ClearDataCenterActivity_ViewBinding(final ClearDataCenterActivity target, View source) {
        this.target = target;

        View view;
        // ivBack is both a field and a click target, so one lookup supplies the cast field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivBack();
            }
        });
        target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        // ivDelete has no field on the activity, only a click method, so the view is kept here and
        // never cast.
        view = Utils.findRequiredView(source, R.id.ivDelete, "method 'ivDelete'");
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivDelete();
            }
        });
    }

    @Override
    public void unbind() {
        ClearDataCenterActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.parent = null;
        target.frameLayout = null;

        // Both listeners capture the target, so each is removed before the stored view is dropped.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
