/*
 * Slides a page indicator view sideways as a pager scrolls by rewriting its left margin. The
 * constructor binds the view, so it must run before any position update.
 */
package com.melritix.browser.app.tutorial;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritix.browser.app.helper.ScreenHelper;
import com.mobile.web.browser.R;

public class IndicatorController {

    @BindView(R.id.indicator)
    public View indicator;

    public IndicatorController(View parent) {
        ButterKnife.bind(this, parent);
    }

    public void updateIndicatorPosition(float offset, int position) {
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // The margin is 3dp plus 17.3dp per page of scroll progress. For example, position 1 at
        // offset 0.5 gives dpToPx(3) + 1.5 * dpToPx(17.3).
        indicatorParams.leftMargin = ScreenHelper.dpToPx(3f) + (int)((offset + position) * ScreenHelper.dpToPx(17.3f));
        indicator.requestLayout();
    }
}
