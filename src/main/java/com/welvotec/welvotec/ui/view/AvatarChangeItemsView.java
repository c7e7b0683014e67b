/*
 * Sizes a linear layout's height as one sixth of its offered width, and passes the width spec on
 * unchanged.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AvatarChangeItemsView extends LinearLayout{
    public AvatarChangeItemsView(Context context) {
        super(context);
    }

    public AvatarChangeItemsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AvatarChangeItemsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width of 720 px gives a height of 120. Adding the width's mode bits
        // rebuilds a height spec in that same mode.
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec) / 6;
        int layoutModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, layoutWidth + layoutModeWidth);
    }
}
