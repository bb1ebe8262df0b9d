/*
 * Binds FindOnPageControl's text field and counter, and wires the Up, Down and Back buttons to its
 * click handlers, since those buttons have no fields of their own. The button views are kept in
 * private fields so unbind can detach their listeners and null every reference.
 */
package com.melritix.browser.app.browser.viewcontols;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class FindOnPageControl_ViewBinding implements Unbinder {

    private FindOnPageControl target;

    public FindOnPageControl_ViewBinding(FindOnPageControl target, View source) {
        this.target = target;

        target.etFind = Utils.findRequiredViewAsType(source, R.id.etFind, "field 'etFind'", EditText.class);
        target.tvFoundCounter = Utils.findRequiredViewAsType(source, R.id.tvFoundCounter, "field 'tvFoundCounter'", TextView.class);
        
        View btnUp;
        // Throws if the layout has no view with this id, and the description names the handler
        // that needed it.
        btnUp = Utils.findRequiredView(source, R.id.btnUp,
                "method 'onBtnUpClicked'");
        upView = btnUp;
        // DebouncingOnClickListener ignores a tap that arrives before the previous tap's handling
        // has finished on the main thread, so a rapid double tap is not sent twice.
        btnUp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnUpClicked();
            }
        });
        
        View btnDown;
        btnDown = Utils.findRequiredView(source, R.id.btnDown,
                "method 'onBtnDownClicked'");
        downView = btnDown;
        btnDown.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnDownClicked();
            }
        });
        
        View btnBack;
        btnBack = Utils.findRequiredView(source, R.id.btnBack,
                "method 'onBtnBackClicked'");
        backView = btnBack;
        btnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtnBackClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FindOnPageControl target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etFind = null;
        target.tvFoundCounter = null;
        // The listeners are removed because each anonymous listener still references the control.
        upView.setOnClickListener(null);
        upView = null;
        downView.setOnClickListener(null);
        downView = null;
        backView.setOnClickListener(null);
        backView = null;
    }

    /**
     * Set only in the constructor and read only by unbind.
     */
    private View upView;
    private View downView;
    private View backView;
}
