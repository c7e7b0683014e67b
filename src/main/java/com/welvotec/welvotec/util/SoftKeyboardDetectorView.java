/*
 * Compares the height this view is offered while measuring with the window's usable height. It
 * fires the shown or hidden listener only when that state flips. shownKeyboard keeps repeated
 * measure passes from firing the same listener twice.
 */
package com.welvotec.welvotec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * An invisible full-size view: when its measured height is well below the visible window, the soft
 * keyboard is taken to be shown.
 */
public class SoftKeyboardDetectorView extends View {
    /**
     * Height difference in px above which the keyboard counts as shown.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 100;

    private boolean shownKeyboard;
    private OnShownKeyboardListener onShownKeyboard;
    private OnHiddenKeyboardListener onHiddenKeyboard;

    public SoftKeyboardDetectorView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The context must be an Activity; any other context throws ClassCastException on the
        // first measure pass.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1280 px screen, a status bar ending at 50 px and 730 px offered give 1280 -
        // 50 - 730 = 500, above 100, so shown; 1230 px offered gives 0, so hidden.
        int diffHeight = (screenHeight - statusBarHeight) - MeasureSpec.getSize(heightMeasureSpec);

        // A difference of exactly 100 matches neither branch and leaves the state as it was.
        if (diffHeight > KEYBOARD_MIN_HEIGHT && !shownKeyboard) {
            shownKeyboard = true;
            if (onShownKeyboard != null) {
                onShownKeyboard.onShowSoftKeyboard();
            }
        } else if (diffHeight < KEYBOARD_MIN_HEIGHT && shownKeyboard) {
            shownKeyboard = false;
            if (onHiddenKeyboard != null) {
                onHiddenKeyboard.onHiddenSoftKeyboard();
            }
        }
        // Called last so the view still records its measured size, which every onMeasure must do.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        onShownKeyboard = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        onHiddenKeyboard = listener;
    }

    public interface OnShownKeyboardListener {
        void onShowSoftKeyboard();
    }

    public interface OnHiddenKeyboardListener {
        void onHiddenSoftKeyboard();
    }
}
