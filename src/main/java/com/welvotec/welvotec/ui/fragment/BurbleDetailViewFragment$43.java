package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.ui.view.BurbleAddedImageViewComment;
import com.welvotec.welvotec.ui.view.BurbleAddedImageViewComment.Action;

/**
 * Image view callbacks that take no action here.
 */
class BurbleDetailViewFragment$43 extends BurbleAddedImageViewComment.Action {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$43(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onComplete(int height, int targetHeight) {
    }

    public void onError() {
    }
}
