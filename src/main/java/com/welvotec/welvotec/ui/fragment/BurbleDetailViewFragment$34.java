package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.WelvoTecDateTime;

/**
 * Refreshes the like state, the counters and the remaining lifetime from the current burble.
 */
class BurbleDetailViewFragment$34 implements Runnable {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$34(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.setLike(this.this$0.burbleDetail.getBurble());
        this.this$0.text_reply_count.setText(this.this$0.getString(2131493322) + " : " + this.this$0.burbleDetail.getBurble().getCommentsCount());
        this.this$0.text_link_count.setText(this.this$0.getString(2131493128) + " : " + this.this$0.burbleDetail.getBurble().getLinkedBurblesCount());
        this.this$0.text_view_count.setText(this.this$0.getString(2131493417) + " : " + this.this$0.burbleDetail.getBurble().getViewsCount());
        // Remaining lifetime is computed from the burble's lifetime at the moment this runs.
        this.this$0.text_life_time.setText(WelvoTecDateTime.getRemainingLifeTime(this.this$0.burbleDetail.getBurble().getLifetime()));
    }
}
