/*
 * Finds the download screen's views by id and assigns them to the activity's fields, failing when
 * a required view is missing or of the wrong type. The back and delete buttons get debounced click
 * listeners that call the activity's ivBack and ivDelete methods. unbind nulls every field and
 * removes both listeners, and may be called only once.
 */
package com.melritix.browser.app.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class DownloadsActivity_ViewBinding implements Unbinder {
    private DownloadsActivity target;

    /**
     * Kept so unbind can detach the back button's listener.
     */
    private View backClickView;

    /**
     * Kept so unbind can detach the delete button's listener.
     */
    private View deleteClickView;

    public DownloadsActivity_ViewBinding(final DownloadsActivity target, View source) {
        this.target = target;

        target.parent = Utils.findRequiredViewAsType(source, R.id.activity_add_link, "field 'parent'", ViewGroup.class);
        target.ivcrossIcon = Utils.findRequiredViewAsType(source, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
        target.tvInput = Utils.findRequiredViewAsType(source, R.id.tvInput, "field 'tvInput'", EditText.class);
        target.rlSearchBar = Utils.findRequiredViewAsType(source, R.id.rlSearchBar, "field 'rlSearchBar'", ViewGroup.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
        backClickView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not run ivBack
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'ivDelete'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageButton.class);
        deleteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivDelete();
            }
        });
        target.rvDownloads = Utils.findRequiredViewAsType(source, R.id.historyAdapter, "field 'rvDownloads'", RecyclerView.class);
        target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
    }

    @Override
    public void unbind() {
        DownloadsActivity target = this.target;
        // target is nulled below, so a second call throws here instead of touching the cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parent = null;
        target.ivcrossIcon = null;
        target.tvInput = null;
        target.rlSearchBar = null;
        target.ivBack = null;
        target.ivDelete = null;
        target.rvDownloads = null;
        target.gradient = null;

        // Removing the listeners stops the buttons from keeping the activity reachable after
        // unbind.
        backClickView.setOnClickListener(null);
        backClickView = null;
        deleteClickView.setOnClickListener(null);
        deleteClickView = null;
    }
}
