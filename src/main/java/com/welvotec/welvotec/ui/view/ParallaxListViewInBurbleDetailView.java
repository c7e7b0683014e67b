/*
 * A ParallaxListView whose standard setSelectionFromTop does nothing, so the list can be
 * positioned only through customSetSelectionFromTop.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nirhart.parallaxscroll.views.ParallaxListView;

/**
 * Modified(Fixed) ListView class for using in BurbleDetailView
 */
public class ParallaxListViewInBurbleDetailView extends ParallaxListView {

    public ParallaxListViewInBurbleDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParallaxListViewInBurbleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ignored; use customSetSelectionFromTop instead
    @Override
    public void setSelectionFromTop(int position, int offset) {
    }

    /**
     * Passes straight to the parent implementation that the override above blocks.
     */
    public void customSetSelectionFromTop(int position, int offset) {
        super.setSelectionFromTop(position, offset);
    }
}
