package com.welvotec.welvotec.ui.fragment;

import android.view.View;

class MapFragmentMain$6 implements View.OnClickListener {
    final MapFragmentMain fragment;

    MapFragmentMain$6(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onClick(View v) {
        // Any pending refresh is dropped before switching to place management.
        this.fragment.cancelRefreshDelayed();
        this.fragment.unFocusAll();
        this.fragment.mainActivity.showPlaceManageFragment();
    }
}
