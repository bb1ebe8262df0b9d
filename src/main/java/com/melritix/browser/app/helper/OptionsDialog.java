/*
 * Base class for option dialogs. The constructor inflates the shared title layout without
 * attaching it and binds tvTitle inside it. addOption adds tappable text rows to a layout the
 * caller passes in. titleView is not attached to anything here.
 */
package com.melritix.browser.app.helper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

public abstract class OptionsDialog {

    @BindView(R.id.tvTitle)
    protected TextView tvTitle;

    protected ViewGroup container;
    protected LinearLayout titleView;

    private static final int itemMargin = ScreenHelper.dpToPx(8.0F);

    private static final int itemPaddingStart = ScreenHelper.dpToPx(2.0F);
    private static final int itemPaddingBottom = ScreenHelper.dpToPx(2.0F);
    private static final int itemPaddingTop = ScreenHelper.dpToPx(2.0F);

    protected OptionsDialog(ViewGroup container) {
        this.container = container;
        // Passing false keeps the title out of the container; the container only supplies layout
        // params.
        titleView = (LinearLayout) LayoutInflater.from(App.getContext()).inflate(R.layout.opts_dialog_title,
            container, false);
        // Fills tvTitle from titleView, so the title layout must contain R.id.tvTitle or the
        // binding throws.
        ButterKnife.bind(this, titleView);
    }

    /**
     * Adds the row to the layout passed in, not to the container field. The row is a full-width,
     * left-aligned 18sp TextView built on the application context, with 8dp margins above and
     * below and 2dp padding.
     */
    protected void addOption(LinearLayout container, String text, View.OnClickListener onClickListener) {
        TextView textView = new TextView(App.getContext());
        textView.setText(text);
        textView.setOnClickListener(onClickListener);
        textView.setTextColor(App.getContext().getResources().getColor(R.color.itemColor));
        textView.setTextSize(18);
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(itemPaddingStart, itemPaddingTop, itemPaddingTop, itemPaddingBottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = itemMargin;
        textView.setLayoutParams(params);
        container.addView(textView);
    }
}
