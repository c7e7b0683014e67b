package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class BurbleDetailViewFragment$25$1 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$25 outer;


    BurbleDetailViewFragment$25$1(BurbleDetailViewFragment$25 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shares to external apps; which button was pressed is ignored.
        outer.fragment.shareBurbleToOtherApps();
    }
}
