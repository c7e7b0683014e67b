/*
 * DrawerLayout that, while its end-side drawer is open, holds back from intercepting touches until
 * the finger makes a clearly horizontal drag, so content inside the drawer keeps receiving taps
 * and vertical scrolls. The down position is stored and compared on each move, and two flags carry
 * state between events and across gestures. Exceptions from the base touch handler are logged and
 * swallowed.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.welvotec.welvotec.util.ErrorHandler;

public class HeavyDrawerLayout extends DrawerLayout {

    private final String TAG = "HeavyDrawer";
    private float xDown;
    private float xMove;
    private float yDown;
    private float yMove;
    /**
     * True until a qualifying horizontal drag is seen; set again once the intercept fires.
     */
    private boolean holdingSuperResult;
    /**
     * Remembers that the base layout wanted to intercept; while set, the base is not consulted
     * again until the intercept fires and clears it.
     */
    private boolean oldSuperResult;

    public HeavyDrawerLayout(Context context) {
        super(context);
        holdingSuperResult = true;
        oldSuperResult = false;
    }

    public HeavyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        holdingSuperResult = true;
        oldSuperResult = false;
    }

    public HeavyDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holdingSuperResult = true;
        oldSuperResult = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An exception from the base handler is logged and the event is reported as not consumed
        // instead of propagating.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            ErrorHandler.logError(TAG, e);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (isDrawerOpen(Gravity.END)) {
            // if drawer is open
            boolean superWatchingTouchEvent;
            if( !oldSuperResult ) {
                superWatchingTouchEvent = super.onInterceptTouchEvent(ev);
                oldSuperResult = superWatchingTouchEvent;
            } else {
                superWatchingTouchEvent = false;
            }

            ErrorHandler.logDebug(TAG, "onInterceptTouchEvent - super result: " + superWatchingTouchEvent);

            boolean intercept = false;

            ErrorHandler.logDebug(TAG, "onInterceptTouchEvent - superWatchingTouchEvent: " + superWatchingTouchEvent);

            switch(ev.getAction()){
                case(MotionEvent.ACTION_DOWN):
                    xDown = ev.getX();
                    yDown = ev.getY();

                    ErrorHandler.logDebug(TAG, "onInterceptTouchEvent ACTION_DOWN - xDown, yDown: " + xDown + ", " + yDown);
                    break;

                case(MotionEvent.ACTION_MOVE):
                    xMove = ev.getX();
                    yMove = ev.getY();
                    ErrorHandler.logDebug(TAG, "onInterceptTouchEvent ACTION_MOVE - xMove, yMove: " + xMove + ", " + yMove);

                    float dx = Math.abs(xDown - xMove);
                    float dy = Math.abs(yDown - yMove);

                    ErrorHandler.logDebug(TAG, "onInterceptTouchEvent dx :" + dx);
                    ErrorHandler.logDebug(TAG, "onInterceptTouchEvent dx/dy :" + (dx/dy));

                    // A drag qualifies when it moves over 50 pixels sideways and more than three
                    // times as far sideways as vertically. For example, down at (100, 200) and a
                    // move to (170, 210) give dx 70 and dy 10, a ratio of 7. With dy zero the
                    // float division gives Infinity, which also passes.
                    if( dx > 50 && dx/dy > 3 ) {
                        ErrorHandler.logDebug(TAG, "onInterceptTouchEvent dx is larger than threshold");
                        holdingSuperResult = false;
                    }
                    break;
            }

            // Intercepts only when a qualifying drag meets a gesture the base layout wanted, then
            // resets both flags for the next gesture.
            if( !holdingSuperResult ) {
                if( oldSuperResult || superWatchingTouchEvent) {
                    oldSuperResult = false;
                    holdingSuperResult = true;
                    intercept = true;
                }
            }

            result = intercept;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }
}
