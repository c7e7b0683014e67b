package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class BurbleDetailViewFragment$15$1$1 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$15$1 outer;


    BurbleDetailViewFragment$15$1$1(BurbleDetailViewFragment$15$1 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports the burble currently held by the fragment, not one captured when the menu
        // opened.
        outer.outer.user.getBurbleManager().reportBurble(outer.outer.fragment.burbleDetail.getBurble()).subscribe(new BurbleDetailViewFragment$15$1$1$1(this));
    }
}
