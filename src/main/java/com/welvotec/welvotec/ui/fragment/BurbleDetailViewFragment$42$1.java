package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

/**
 * Dismissing the retry dialog hides the loading view.
 */
class BurbleDetailViewFragment$42$1 implements DialogInterface.OnCancelListener {
    final BurbleDetailViewFragment$42 this$1;

    BurbleDetailViewFragment$42$1(BurbleDetailViewFragment$42 this$1) {
        this.this$1 = this$1;
    }

    public void onCancel(DialogInterface dialog) {
        this.this$1.this$0.loading_view_comment.hideView();
    }
}
