// Stands in for ParallaxScroll's ParallaxListView (obfuscated com.a.a.a.a_2), which
// ParallaxListViewInBurbleDetailView extends: a plain ListView without the parallax effect.
package com.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class a_2 extends ListView {

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
