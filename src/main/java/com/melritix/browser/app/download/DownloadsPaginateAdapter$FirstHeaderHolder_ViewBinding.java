/*
 * Binds a FirstHeaderHolder's tvTime field to the view with id tvDate, using ButterKnife, which
 * throws if that view is missing or is not a TextView. unbind clears the field once; a second call
 * throws IllegalStateException.
 */
package com.melritix.browser.app.download;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobile.web.browser.R;

public class DownloadsPaginateAdapter$FirstHeaderHolder_ViewBinding implements Unbinder {
    private DownloadsPaginateAdapter.FirstHeaderHolder target;

    public DownloadsPaginateAdapter$FirstHeaderHolder_ViewBinding(DownloadsPaginateAdapter.FirstHeaderHolder target, View source) {
        this.target = target;

        target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadsPaginateAdapter.FirstHeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
    }
}
