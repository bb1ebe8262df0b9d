/*
 * Connects a TabItemController to its inflated layout. The constructor finds the list, the empty
 * view and its description text in the source view, writes them into the controller's public
 * fields and fails if any of them is missing; unbind clears them.
 */
package com.melritix.browser.app.browser.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;
import com.melritix.browser.app.view.AppRecyclerView;

public class TabItemController_ViewBinding implements Unbinder {

    private TabItemController target;

    public TabItemController_ViewBinding(TabItemController target, View source) {
        this.target = target;

        target.rvTabs = Utils.findRequiredViewAsType(source, R.id.rvTabs, "field 'rvTabs'", AppRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.tvEmptyViewDescr = Utils.findRequiredViewAsType(source, R.id.tvEmptyViewDescr, "field 'tvEmptyViewDescr'", TextView.class);
    }

    @Override
    public void unbind() {
        TabItemController target = this.target;
        // The first unbind nulls target, so calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {

            this.target = null;

            target.rvTabs = null;
            target.emptyView = null;
            target.tvEmptyViewDescr = null;
        }
    }
}
