/*
 * Watches every touch passing through this RelativeLayout and classifies the gesture when the last
 * finger lifts, reporting it to an optional listener, while always passing the event on to the
 * children. Down times detect double touches, a second pointer marks multi-touch, and the time
 * from the last down to the up separates taps from longer presses or drags. Flags carry over
 * between touches until a reported gesture resets them.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchableWrapper extends RelativeLayout {

    private UserInteractionListener userInteractionListener;

    /**
     * Uptime of the most recent first-finger down; resetEvents sets it to 0, which makes the next
     * down too far apart to count as a double touch.
     */
    private long lastDownOfPrime = 0;

    private boolean doubleTouched = false;
    private boolean multiTouched = false;

    /**
     * An up within 200 ms of the last down counts as a tap; anything longer is treated as
     * movement.
     */
    private static final long dragThreshold = 200;
    private static final long doubleTouchThreshold = 300;

    public interface UserInteractionListener {
        void onTouchDown();
        void onTouchUp();

        void onDrag();
        void onDoubleTap();
        void onDoubleTapAndDrag();
        void onPinch();
        void onMultiTap();
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isTap = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                long thisDownTime = SystemClock.uptimeMillis();

                // e.g. a previous down at 800 ms and this down at 1000 ms gives 200 < 300, so the
                // touch is marked as a double touch.
                if (thisDownTime - lastDownOfPrime < doubleTouchThreshold) {
                    doubleTouched = true;
                }

                lastDownOfPrime = thisDownTime;

                if (this.userInteractionListener != null) {
                    userInteractionListener.onTouchDown();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouched = true;
                break;

            case MotionEvent.ACTION_UP:

                if (SystemClock.uptimeMillis() - lastDownOfPrime <= dragThreshold) isTap = true;

                if (this.userInteractionListener != null) {

                    userInteractionListener.onTouchUp();

                    // Checks run in this order, so a held two-finger touch reports a pinch even
                    // when it was also a double touch. A plain single tap resets nothing, so a
                    // down within 300 ms of it counts as a double touch.
                    if (multiTouched && !isTap) {
                        userInteractionListener.onPinch();
                        resetEvents();
                    } else if (doubleTouched && !isTap) {
                        userInteractionListener.onDoubleTapAndDrag();
                        resetEvents();
                    } else if (multiTouched) {
                        userInteractionListener.onMultiTap();
                        resetEvents();
                    } else if (doubleTouched) {
                        userInteractionListener.onDoubleTap();
                        resetEvents();
                    } else if (!isTap) {
                        userInteractionListener.onDrag();
                        resetEvents();
                    } else {
                        // 드래그도 아니고, 멀티 탭, Double 탭, Double Drag, Pinch도 아니면 한번 탭.
                        // 이럴 때는 별도로 작업할 것이 없으므로 아무것도 하지 않는다.
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    private void resetEvents() {
        lastDownOfPrime = 0;
        doubleTouched = false;
        multiTouched = false;
    }

    public void setUserInteractionListener(UserInteractionListener userInteractionListener) {
        this.userInteractionListener = userInteractionListener;
    }
}
