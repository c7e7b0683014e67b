package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

/**
 * Declining the retry hides the loading view.
 */
class BurbleDetailViewFragment$42$2 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$42 this$1;

    BurbleDetailViewFragment$42$2(BurbleDetailViewFragment$42 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$1.this$0.loading_view_comment.hideView();
    }
}
