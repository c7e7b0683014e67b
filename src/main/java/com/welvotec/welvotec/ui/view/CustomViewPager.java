/*
 * ViewPager whose swiping can be switched off: with paging disabled it neither intercepts nor
 * handles touch events, so the current page stays put.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welvotec.welvotec.util.ErrorHandler;

public class CustomViewPager extends ViewPager {

    /**
     * Starts enabled; setPaging(false) turns swiping off.
     */
    private boolean paging = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    /**
     * Returning false leaves the gesture to child views instead of letting the pager claim it as a
     * swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        ErrorHandler.logDebug(this.getClass().getName(), "onInterceptTouchEvent");
        return paging ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When paging is off, the pager does not handle touches itself either.
        return paging ? super.onTouchEvent(event) : false;
    }

}
