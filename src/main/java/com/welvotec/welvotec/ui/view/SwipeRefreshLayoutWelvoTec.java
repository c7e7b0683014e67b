/*
 * Behaves exactly as SwipeRefreshLayout: both constructors only pass through, one for creation in
 * code and one for inflation from XML.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout. Lists refresh through it, and MainActivity and
 * LinkedBurbleActivity also show its spinner (setRefreshing(true)) while a burble is uploading.
 */
public class SwipeRefreshLayoutWelvoTec extends SwipeRefreshLayout {

    public SwipeRefreshLayoutWelvoTec(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutWelvoTec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
