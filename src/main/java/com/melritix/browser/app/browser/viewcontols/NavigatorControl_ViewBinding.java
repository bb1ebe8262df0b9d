/*
 * Binds NavigatorControl's two arrow buttons and their click handlers with one lookup per button,
 * since each view is both a field and a click source. The looked-up views are kept so unbind can
 * remove their listeners after nulling the control's fields.
 */
package com.melritix.browser.app.browser.viewcontols;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class NavigatorControl_ViewBinding implements Unbinder {

    private NavigatorControl target;

    public NavigatorControl_ViewBinding(NavigatorControl target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnNavigationBack,
                "field 'btnNavigationBack' and method 'onBackArrowClick'");
        // castView throws if the view is not an ImageButton, naming the field in the message.
        target.btnNavigationBack = Utils.castView(view, R.id.btnNavigationBack, "field 'btnNavigationBack'", ImageButton.class);
        backView = view;
        // Taps go through DebouncingOnClickListener, which ignores a tap that arrives before the
        // previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackArrowClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnNavigationForward,
                "field 'btnNavigationForward' and method 'onForwardArrowClick'");
        target.btnNavigationForward = Utils.castView(view, R.id.btnNavigationForward, "field 'btnNavigationForward'", ImageButton.class);
        forwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onForwardArrowClick();
            }
        });
    }

    @Override
    public void unbind() {
        NavigatorControl target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNavigationBack = null;
        target.btnNavigationForward = null;

        // Detaching the listeners drops the last references the buttons hold to the control.
        backView.setOnClickListener(null);
        backView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
    }

    private View backView;
    private View forwardView;
}
