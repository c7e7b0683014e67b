package com.welvotec.welvotec.ui.fragment;

/**
 * Redraws the comment list when posted to run.
 */
class BurbleDetailViewFragment$39 implements Runnable {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$39(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.commentableListAdapter.notifyDataSetChanged();
    }
}
