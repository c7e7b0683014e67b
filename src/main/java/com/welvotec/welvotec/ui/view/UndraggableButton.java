/*
 * A Button that cancels its press instead of clicking when the finger moves more than 10 pixels
 * vertically in total between down and up. Move events add up absolute x and y movement. On up,
 * the vertical total decides whether the real up event or a synthetic cancel reaches Button's own
 * handling. Horizontal movement is only logged.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.welvotec.welvotec.util.ErrorHandler;

public class UndraggableButton extends Button {


    public UndraggableButton(Context context) {
        super(context);
    }

    public UndraggableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UndraggableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measured in pixels, the unit of MotionEvent coordinates.
     */
    private final int yMovementThreshold = 10;

    float movementX = 0;
    float movementY = 0;

    float lastX = 0;
    float lastY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        ErrorHandler.logDebug("undraggable", "onTouchEvent: " + motionEvent);

        // A new press starts the totals from zero at the touch point.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            movementX = 0;
            movementY = 0;
            lastX = motionEvent.getX();
            lastY = motionEvent.getY();
        }

        boolean handled;


        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (motionEvent.getHistorySize() > 0) {
                    // Adds only the distance from the oldest historical sample to the current one
                    // for each batched move event, so the total is approximate.
                    movementX += Math.abs(motionEvent.getX() - motionEvent.getHistoricalX(0));
                    movementY += Math.abs(motionEvent.getY() - motionEvent.getHistoricalY(0));
                } else {
                    // Distances add up without sign, e.g. moving from y 100 to 104 and back to 97
                    // totals 4 + 7 = 11 and cancels the click, although the net movement is only
                    // 3.
                    movementX += Math.abs(motionEvent.getX() - lastX);
                    movementY += Math.abs(motionEvent.getY() - lastY);
                }
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();

                handled = super.onTouchEvent(motionEvent);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ErrorHandler.logDebug("undraggable", "movement x, y: " + movementX + "," + movementY);

            // too much vertical movement: cancel instead of treating it as a click
            if (movementY > yMovementThreshold) {
                // A synthetic cancel makes Button clear its pressed state without performing a
                // click.
                handled = super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            } else {
                handled = super.onTouchEvent(motionEvent);
            }

        } else {
            // Down, cancel and any other action reach Button unchanged.
            handled = super.onTouchEvent(motionEvent);
        }



        return handled;
    }
}
