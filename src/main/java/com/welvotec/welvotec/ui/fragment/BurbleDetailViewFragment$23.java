package com.welvotec.welvotec.ui.fragment;

import android.view.View;

class BurbleDetailViewFragment$23 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$23(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns to the main screen.
        fragment.burbleDetailViewPagerActivity.backToMain();
    }
}
