package com.welvotec.welvotec.ui.fragment;

import android.view.View;

class BurbleDetailViewFragment$22 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$22(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the author's profile using the burble's user code and citizen type.
        fragment.user.goUserProfile(fragment.burbleDetailViewPagerActivity, fragment.burbleDetail.getBurble().getUserCode(), fragment.burbleDetail.getBurble().getCitizenType());
    }
}
