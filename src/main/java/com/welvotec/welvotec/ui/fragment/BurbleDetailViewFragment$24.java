package com.welvotec.welvotec.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

class BurbleDetailViewFragment$24 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$24(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the current burble and a copy of its linked burbles into an ArrayList, because
        // the intent extra needs that list type.
        Intent intent = new Intent(MyApplication.getAppContext(), LinkedBurbleActivity.class);
        intent.putExtra("referenceBurble", (Parcelable) fragment.burbleDetail.getBurble());
        intent.putParcelableArrayListExtra("linkedBurbles", new ArrayList<>(fragment.burbleDetail.getLinkedBurbles()));
        // Logs the linked burble count to help trace what the map screen receives.
        ErrorHandler.logDebug("MapFragmentLinkedBurble", "detailview -> linked burble map: initial linked burbles size: " + fragment.burbleDetail.getLinkedBurbles().size());
        fragment.startActivity(intent);
    }
}
