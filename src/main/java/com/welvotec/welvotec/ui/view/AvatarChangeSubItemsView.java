/*
 * Sizes a layout's height as one fifth of its offered width, and passes the width spec on
 * unchanged.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AvatarChangeSubItemsView extends RelativeLayout{
    public AvatarChangeSubItemsView(Context context) {
        super(context);
    }

    public AvatarChangeSubItemsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AvatarChangeSubItemsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 900 px wide gives 180 px high. Adding the width's mode rebuilds a height
        // spec in that same mode.
        int layoutHeight = MeasureSpec.getSize(widthMeasureSpec) / 5;
        int layoutModeHeight = MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, layoutHeight + layoutModeHeight);
    }
}
