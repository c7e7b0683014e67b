package com.welvotec.welvotec.ui.fragment;

import android.view.View;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import rx.Subscriber;

class MapFragmentMain$4 extends Subscriber<View> {
    final MapFragmentMain fragment;
    final User val$user;

    MapFragmentMain$4(MapFragmentMain this$0, User user) {
        this.fragment = this$0;
        this.val$user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(this.fragment.TAG, e);
    }

    @Override
    public void onNext(View view) {
        ErrorHandler.logVervose(this.fragment.TAG, "my location button is clicked");
        // Cancels pending refreshes first, so an earlier delayed refresh does not fire at the old
        // position during the jump.
        this.fragment.cancelRefreshDelayed();
        this.fragment.unFocusAll();
        Optional<LatLng> latlngOp = MyLocation.bestGueseOfMyLastLocation();
        if (latlngOp.isPresent()) {
            LatLng myLocation = latlngOp.get();
            ErrorHandler.logVervose(this.fragment.TAG, "my location button -> first, go to my last location: " + myLocation);
            // Zoom 15 is a fixed close-up level. The refresh waits for the animation to finish, in
            // the nested callback.
            this.fragment.animateCamera(myLocation, 15.0f, new MapFragmentMain$4$1(this, myLocation));
        } else {
            // With no last location known, the camera stays where it is and only a toast is shown.
            ErrorHandler.showToast(this.fragment.mainActivity.getString(R.string.message_not_yet_ready_to_guess_your_current_location));
        }
        // Asks for a fresh location whether or not a last one was found.
        MyLocation.updateMyLocationWithAlarmWhenFailed();
    }
}
