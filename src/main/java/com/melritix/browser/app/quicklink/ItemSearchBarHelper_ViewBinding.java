/*
 * Binds ItemSearchBarHelper's clear button and text field from the search bar view and sends
 * debounced clicks on the clear button to onClickCross. unbind reverses this and can run only
 * once.
 */
package com.melritix.browser.app.quicklink;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class ItemSearchBarHelper_ViewBinding implements Unbinder {
    private ItemSearchBarHelper target;

    private View ivcrossIconView;

    public ItemSearchBarHelper_ViewBinding(final ItemSearchBarHelper target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the ivcrossIcon field and the onClickCross click method.
        view = Utils.findRequiredView(source, R.id.ivcrossIcon, "field 'ivcrossIcon' and method 'onClickCross'");
        target.ivcrossIcon = Utils.castView(view, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
        // The view is retained so unbind can still remove the listener after the target's field
        // has been nulled.
        ivcrossIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCross();
            }
        });
        target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", EditText.class);
    }

    @Override
    public void unbind() {
        ItemSearchBarHelper target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivcrossIcon = null;
        target.tvInput = null;

        ivcrossIconView.setOnClickListener(null);
        ivcrossIconView = null;
    }
}
