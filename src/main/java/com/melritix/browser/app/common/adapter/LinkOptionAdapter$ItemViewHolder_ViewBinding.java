/*
 * Looks up the icon, title and URL views of a link row by id and stores them in the holder's
 * fields, failing when a required view is missing or of the wrong type; unbind nulls those fields
 * again.
 */
package com.melritix.browser.app.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class LinkOptionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private LinkOptionAdapter.ItemViewHolder target;

    public LinkOptionAdapter$ItemViewHolder_ViewBinding(LinkOptionAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
    }

    @Override
    public void unbind() {
        LinkOptionAdapter.ItemViewHolder target = this.target;
        // target is nulled below, so a second unbind throws here instead of touching fields that
        // were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.tvUrl = null;
    }
}
