/*
 * Finds each view BookmarkActivity needs by id in the given root, stores it in the activity's
 * public fields, and sends clicks on the back button to the activity's ivBack method through a
 * debouncing listener. unbind reverses this once, by clearing the fields and detaching the click
 * listener.
 */
package com.melritix.browser.app.bookmarks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.web.browser.R;

public class BookmarkActivity_ViewBinding implements Unbinder {
    private BookmarkActivity target;

    private View backClickView;

    public BookmarkActivity_ViewBinding(BookmarkActivity target, View view) {
        this.target = target;

        // The required lookups throw if an id is missing or has the wrong view type; the quoted
        // text names the field in that error.
        target.parent = Utils.findRequiredViewAsType(view, R.id.activity_add_link, "field 'parent'", ViewGroup.class);
        target.ivcrossIcon = Utils.findRequiredViewAsType(view, R.id.ivcrossIcon, "field 'ivcrossIcon'", ImageButton.class);
        target.tvInput = Utils.findRequiredViewAsType(view, R.id.tvInput, "field 'tvInput'", EditText.class);
        target.rlSearchBar = Utils.findRequiredViewAsType(view, R.id.rlSearchBar, "field 'rlSearchBar'", ViewGroup.class);
        // The back button is looked up once and used both for the field and for the click handler.
        View backView = Utils.findRequiredView(view, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
        target.ivBack = Utils.castView(backView, R.id.ivBack, "field 'ivBack'", ImageButton.class);
        // Kept so that unbind can remove the click listener after the activity's fields are
        // cleared.
        backClickView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.ivBack();
            }
        });
        target.rvBookmarks = Utils.findRequiredViewAsType(view, R.id.historyAdapter, "field 'rvBookmarks'", RecyclerView.class);
        target.gradient = Utils.findRequiredView(view, R.id.gradient, "field 'gradient'");
    }

    @Override
    public void unbind() {
        BookmarkActivity target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parent = null;
        target.ivcrossIcon = null;
        target.tvInput = null;
        target.rlSearchBar = null;
        target.ivBack = null;
        target.rvBookmarks = null;
        target.gradient = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
