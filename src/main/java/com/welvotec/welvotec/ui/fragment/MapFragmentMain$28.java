package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.d;

class MapFragmentMain$28 implements d {
    final MapFragmentMain fragment;

    MapFragmentMain$28(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onFinish() {
        // Called with zero delay, so items refresh as soon as the camera animation finishes.
        this.fragment.updateItemsDelayed(0);
    }

    @Override
    public void onCancel() {
    }
}
