/*
 * Assigns each of TabsViewHolder's seven bound fields from the item view when ButterKnife binds
 * the holder. On unbind it nulls them, so the holder no longer references those views.
 */
package com.melritix.browser.app.browser.tabs.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class TabsViewHolder_ViewBinding implements Unbinder {

    private TabsViewHolder target;

    public TabsViewHolder_ViewBinding(TabsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type, and the
        // description string names the field in that error.
        target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", ViewGroup.class);
        target.ivFavicon = Utils.findRequiredViewAsType(source, R.id.ivFavicon, "field 'ivFavicon'", ImageView.class);
        // vOverlay and flFrame are plain View fields, so these two lookups need no type check.
        target.vOverlay = Utils.findRequiredView(source, R.id.vOverlay, "field 'vOverlay'");
        target.flFrame = Utils.findRequiredView(source, R.id.flFrame, "field 'flFrame'");
    }

    @Override
    public void unbind() {
        TabsViewHolder target = this.target;
        // Clearing the target first makes a repeated unbind throw rather than null the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAlbum = null;
        target.ivDelete = null;
        target.tvTitle = null;
        target.llTitle = null;
        target.ivFavicon = null;
        target.vOverlay = null;
        target.flFrame = null;
    }
}
