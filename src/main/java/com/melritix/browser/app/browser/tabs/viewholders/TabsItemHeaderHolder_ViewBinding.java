/*
 * Fills TabsItemHeaderHolder's two bound view fields from the item view when ButterKnife binds it,
 * and clears them again on unbind.
 */
package com.melritix.browser.app.browser.tabs.viewholders;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TabsItemHeaderHolder_ViewBinding implements Unbinder {

    private TabsItemHeaderHolder target;

    public TabsItemHeaderHolder_ViewBinding(TabsItemHeaderHolder target, View source) {
        this.target = target;

        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.clickView = Utils.findRequiredView(source, R.id.clickView, "field 'clickView'");
    }

    @Override
    public void unbind() {
        TabsItemHeaderHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.clickView = null;
    }
}
