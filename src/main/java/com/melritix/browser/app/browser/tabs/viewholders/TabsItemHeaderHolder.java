/*
 * Holds a full-width header row of the tabs grid whose name can be edited in place. ButterKnife
 * binds the name field and click view first, and then the adapter is stored. After that, the Done
 * action on the field hands this whole holder to TabsAdapter.saveGroupName.
 */
package com.melritix.browser.app.browser.tabs.viewholders;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.browser.tabs.TabsAdapter;

public class TabsItemHeaderHolder  extends RecyclerView.ViewHolder {

    @BindView(R.id.etName)
    public EditText etName;

    @BindView(R.id.clickView)
    public View clickView;

    private TabsAdapter listener;

    public TabsItemHeaderHolder(TabsAdapter listener, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action saves the name; other editor actions are ignored.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    TabsItemHeaderHolder.this.listener.saveGroupName(TabsItemHeaderHolder.this);
                }
                // Returning false leaves the action unconsumed, so the TextView's own handling of
                // the action still runs.
                return false;
            }
        });

        // These are the same full-span params as FullSpanViewHolder: width -1 fills the row and
        // height -2 wraps the content.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        layoutParams.setFullSpan( true );
        itemView.setLayoutParams(layoutParams);

    }
}
