/*
 * Measures a layout as a square whose side is the smaller of the offered width and height.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AvatarChangePreviewView extends RelativeLayout{
    public AvatarChangePreviewView(Context context) {
        super(context);
    }

    public AvatarChangePreviewView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AvatarChangePreviewView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 1080 by 800 gives an 800 by 800 square. Each axis keeps its own mode, added
        // back to the side length to form its spec.
        int previewVyH = Math.min(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        int layoutModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int layoutModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(previewVyH + layoutModeWidth, previewVyH + layoutModeHeight);


    }
}
