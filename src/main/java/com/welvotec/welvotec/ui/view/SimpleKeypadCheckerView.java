/*
 * Infers whether the soft keyboard is open from this view's height: the tallest height seen so far
 * counts as the keyboard-closed size, and any smaller height means the keyboard is taking space.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SimpleKeypadCheckerView extends View {

    int maxHeight = 0;
    boolean isKeypadOpen = false;

    public SimpleKeypadCheckerView(Context context) {
        super(context);
    }

    public SimpleKeypadCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleKeypadCheckerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (h > maxHeight) {
            maxHeight = h;
        }

        // e.g. a max of 1800 then a resize to 1100 reports open, and a return to 1800 reports
        // closed; before any resize it reports closed.
        isKeypadOpen = h < maxHeight;
    }

    public boolean isKeypadOpen() {
        return isKeypadOpen;
    }

}
