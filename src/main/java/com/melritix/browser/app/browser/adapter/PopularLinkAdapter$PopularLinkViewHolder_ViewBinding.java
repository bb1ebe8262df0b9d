/*
 * Binds a link tile holder's icon image, name label, letter label and parent frame from an
 * inflated tile layout, and releases them. The constructor fills the holder's four fields by id,
 * failing if any view is missing or of the wrong type. unbind nulls them and drops the target, so
 * calling unbind twice throws an IllegalStateException.
 */
package com.melritix.browser.app.browser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class PopularLinkAdapter$PopularLinkViewHolder_ViewBinding implements Unbinder {
    private PopularLinkAdapter.PopularLinkViewHolder target;

    public PopularLinkAdapter$PopularLinkViewHolder_ViewBinding(PopularLinkAdapter.PopularLinkViewHolder target, View source) {
        this.target = target;
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'tvImage'", TextView.class);
        // flParent is typed only as ViewGroup, so any container under that id passes the cast.
        target.flParent = Utils.findRequiredViewAsType(source, R.id.flParent, "field 'flParent'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        PopularLinkAdapter.PopularLinkViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.ivImage = null;
            target.tvName = null;
            target.tvImage = null;
            target.flParent = null;
            return;
        }
        // Reached only when unbind runs again after the target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
