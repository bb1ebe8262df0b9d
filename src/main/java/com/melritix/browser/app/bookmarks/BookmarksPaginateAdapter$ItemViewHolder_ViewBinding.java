/*
 * Finds the six views of a bookmark row by id in the item view and stores them in the holder's
 * public fields, and nulls them again once on unbind.
 */
package com.melritix.browser.app.bookmarks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class BookmarksPaginateAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private BookmarksPaginateAdapter.ItemViewHolder target;

    public BookmarksPaginateAdapter$ItemViewHolder_ViewBinding(BookmarksPaginateAdapter.ItemViewHolder target, View view) {
        this.target = target;

        // Each lookup throws if the row layout lacks that id or it has another view type.
        target.ivIcon = Utils.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvUrl = Utils.findRequiredViewAsType(view, R.id.tvUrl, "field 'tvUrl'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvIcon = Utils.findRequiredViewAsType(view, R.id.tvIcon, "field 'tvIcon'", TextView.class);
        target.flParent = Utils.findRequiredViewAsType(view, R.id.flParent, "field 'flParent'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BookmarksPaginateAdapter.ItemViewHolder target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.tvUrl = null;
        target.tvTime = null;
        target.tvIcon = null;
        target.flParent = null;
    }
}
