package com.melritix.browser.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Simple class, which extends {@link ViewPager} so users can enable or disable
 * swiping functionality by calling {@link #setPagingEnabled(boolean)}.
 */
public class InterceptableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public InterceptableViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * While paging is disabled the pager neither intercepts nor consumes touches, so swipes never
     * turn pages and child views still get their events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
