package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvotec.welvotec.ui.activity.BurbleShareActivity;

class BurbleDetailViewFragment$25$2 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$25 outer;


    BurbleDetailViewFragment$25$2(BurbleDetailViewFragment$25 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shares inside the app using the event code, parent code and title; result returns under
        // request code 102.
        Intent intent = new Intent(outer.fragment.burbleDetailViewPagerActivity, BurbleShareActivity.class);
        intent.putExtra("evnt_mng_cd", outer.fragment.burbleDetail.getBurble().getEventCode());
        intent.putExtra("prnt_cd", outer.fragment.burbleDetail.getBurble().getParentCode());
        intent.putExtra("title", outer.fragment.burbleDetail.getBurble().getTitle());
        outer.fragment.startActivityForResult(intent, 102);
    }
}
