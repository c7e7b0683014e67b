package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.d;

class MapFragmentMain$29 implements d {
    final MapFragmentMain fragment;

    MapFragmentMain$29(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onFinish() {
        // Waits 1000 ms after the animation before refreshing, so rapid moves can cancel it first.
        this.fragment.updateItemsDelayed(1000);
    }

    @Override
    public void onCancel() {
    }
}
