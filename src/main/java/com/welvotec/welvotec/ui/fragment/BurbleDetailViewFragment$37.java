package com.welvotec.welvotec.ui.fragment;

import android.view.View;

import com.welvotec.welvotec.model.domain.Burble;

/**
 * Deletes the captured burble through the burble manager in the pager activity's context.
 */
class BurbleDetailViewFragment$37 implements View.OnClickListener {
    final Burble val$burble;
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$37(BurbleDetailViewFragment this$0, Burble burble) {
        this.this$0 = this$0;
        this.val$burble = burble;
    }

    public void onClick(View v) {
        this.this$0.user.getBurbleManager().deletePoppedBurble(this.this$0.burbleDetailViewPagerActivity, this.val$burble);
    }
}
