/*
 * Fills the five view fields of an ItemViewHolder from a download row: the icon image, title, URL,
 * size text (held in tvTime) and text icon, each looked up by id through ButterKnife, which throws
 * if a view is missing or of the wrong type. unbind nulls the same five fields.
 */
package com.melritix.browser.app.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobile.web.browser.R;

public class DownloadsPaginateAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private DownloadsPaginateAdapter.ItemViewHolder target;

    public DownloadsPaginateAdapter$ItemViewHolder_ViewBinding(DownloadsPaginateAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.ivIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvUrl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
        target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvIcon, "field 'tvIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadsPaginateAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields are nulled is what makes any later unbind call fail
        // with the exception above.
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.tvUrl = null;
        target.tvTime = null;
        target.tvIcon = null;
    }
}
