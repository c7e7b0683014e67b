/*
 * Sizes a layout's width as one fifth of the height it is offered, and passes the height spec on
 * unchanged.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AvatarChangeColorItemsView extends RelativeLayout{
    public AvatarChangeColorItemsView(Context context) {
        super(context);
    }

    public AvatarChangeColorItemsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AvatarChangeColorItemsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an offered height of 500 px gives a width of 100. Adding the mode bits back
        // to that size rebuilds a width spec that carries the height's mode.
        int layoutHeight = MeasureSpec.getSize(heightMeasureSpec) / 5;
        int layoutModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(layoutHeight + layoutModeHeight, heightMeasureSpec);
    }
}
