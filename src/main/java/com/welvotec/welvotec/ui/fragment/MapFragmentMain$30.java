package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapItem.Majority;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MainActivity.UploadingState;

import java.util.UUID;

import rx.Subscriber;

/**
 * Watches one upload. Whether it completes or fails, the status goes back to Ready and the
 * placeholder with this id is removed.
 */
class MapFragmentMain$30 extends Subscriber<Burble> {
    final BurbleCreating val$burbleCreating;
    final MapFragmentMain fragment;
    final UUID val$id;
    final User val$user;

    MapFragmentMain$30(MapFragmentMain this$0, UUID uuid, BurbleCreating burbleCreating, User user) {
        this.fragment = this$0;
        this.val$id = uuid;
        this.val$burbleCreating = burbleCreating;
        this.val$user = user;
    }

    @Override
    public void onCompleted() {
        // Completion and error each reset the status, so the indicator never stays stuck on
        // uploading.
        this.fragment.mainActivity.setBackgroundUploadingStatusSimple(MainActivity.UploadingState.Ready);
        this.fragment.removeUploadingBurble(this.val$id);
    }

    @Override
    public void onError(Throwable e) {
        this.fragment.mainActivity.setBackgroundUploadingStatusSimple(MainActivity.UploadingState.Ready);
        this.fragment.removeUploadingBurble(this.val$id);
        // The retry button reuses the captured burble data. The dialog is built before show, so
        // the next line can turn off outside-touch dismissal.
        AlertDialog alert = new AlertDialog.Builder(this.fragment.getActivity()).setMessage(this.fragment.getString(2131492896)).setPositiveButton(this.fragment.getString(2131492898), new MapFragmentMain$30$3(this)).setNegativeButton(this.fragment.getString(2131492894), new MapFragmentMain$30$2(this)).setOnCancelListener(new MapFragmentMain$30$1(this)).create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onNext(Burble burble) {
        // The new burble goes onto the map as Major only while the map is in Burble state; in
        // other states the current actor is left alone.
        if (this.fragment.mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)) {
            burble.setMajority(MapItem.Majority.Major);
            this.fragment.currentMarkableActor.updateItem(burble);
        }
        // The positive button opens details and the neutral button offers sharing. The negative
        // button has a null listener, so it only closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(this.fragment.getActivity()).setMessage(this.fragment.getString(2131492900)).setPositiveButton(this.fragment.getString(2131492897), new MapFragmentMain$30$5(this, burble)).setNeutralButton(this.fragment.getString(2131492899), new MapFragmentMain$30$4(this, burble)).setNegativeButton(this.fragment.getString(2131492895), null).create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
