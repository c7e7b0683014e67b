package com.welvotec.welvotec.ui.fragment;

import android.view.View;

class BurbleDetailViewFragment$20 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$20(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.burbleDetailViewPagerActivity.zoomInMap();
    }
}
