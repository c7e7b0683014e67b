package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

/**
 * Retries the same linked burble upload with the captured burbleCreating.
 */
class BurbleDetailViewFragment$42$3 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$42 this$1;

    BurbleDetailViewFragment$42$3(BurbleDetailViewFragment$42 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$1.this$0.uploadLinkedBurble(this.this$1.val$burbleCreating);
    }
}
