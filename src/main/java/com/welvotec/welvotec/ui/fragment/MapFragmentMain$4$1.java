package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.d;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;

class MapFragmentMain$4$1 implements d {
    final MapFragmentMain$4 this$1;
    final LatLng val$myLocation;

    MapFragmentMain$4$1(MapFragmentMain$4 this$1, LatLng latLng) {
        this.this$1 = this$1;
        this.val$myLocation = latLng;
    }

    @Override
    public void onFinish() {
        // The avatar is redrawn only if the map is still in Avatar state when the animation ends.
        if (this.this$1.fragment.mapModel.getCurrentMapState() == MapModel.MapState.Avatar) {
            try {
                // Blocks for the first profile value. Any failure is logged and swallowed, so the
                // refresh below still runs.
                this.this$1.fragment.showMyRealAvatar(this.this$1.fragment.createMyAvatar(this.val$myLocation, this.this$1.val$user, (ProfileMyself) this.this$1.val$user.getMyProfileBehavior().first().toBlocking().first()), true);
            } catch (Exception e) {
                ErrorHandler.logError(this.this$1.fragment.TAG, e);
            }
        }
        // Refreshes only when auto-refresh is on.
        if (this.this$1.fragment.autoRefreshEnabled) {
            this.this$1.fragment.updateItemsDelayed(1000);
        }
    }

    @Override
    public void onCancel() {
    }
}
