/*
 * Binds the header holder's search field, search button and logo views from an inflated header
 * layout, and releases them again. The constructor looks each view up by id and casts it to its
 * field's type, failing if one is absent. unbind nulls those fields and this object's own
 * reference, so a second call throws.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class PopularLinkAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private PopularLinkAdapter.HeaderViewHolder target;

    public PopularLinkAdapter$HeaderViewHolder_ViewBinding(PopularLinkAdapter.HeaderViewHolder target, View source) {
        this.target = target;
        target.etTextSearch = Utils.findRequiredViewAsType(source, R.id.etTextSearch, "field 'etTextSearch'", EditText.class);
        target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ibSearch, "field 'ibSearch'", ImageButton.class);
        target.searchLogo = Utils.findRequiredViewAsType(source, R.id.googleLogo, "field 'searchLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        PopularLinkAdapter.HeaderViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.etTextSearch = null;
            target.ibSearch = null;
            target.searchLogo = null;
            return;
        }
        // Reached only when unbind runs after an earlier unbind has already cleared the target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
