package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class BurbleDetailViewFragment$14$1$1 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$14$1 outer;


    BurbleDetailViewFragment$14$1$1(BurbleDetailViewFragment$14$1 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the burble, then returns to the main screen without waiting for the delete to
        // finish.
        outer.outer.user.getBurbleManager().deleteEvents(outer.outer.burble);
        outer.outer.fragment.burbleDetailViewPagerActivity.backToMain();
    }
}
