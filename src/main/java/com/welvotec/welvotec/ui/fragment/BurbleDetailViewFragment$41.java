package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.ErrorExecutor;

/**
 * Error handling for loading older comments.
 */
class BurbleDetailViewFragment$41 extends ErrorExecutor {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$41(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    protected void processError(User user, int code) {
        switch (code) {
            // Code 4401 marks that no older comments remain, which stops further old-comment
            // requests.
            case 4401:
                this.this$0.commentableListAdapter.setHaveOldComment(false);
                return;
            default:
                return;
        }
    }

    protected void networkError(User user) {
    }

    protected void commonExecute(User user) {
        super.commonExecute(user);
        this.this$0.isLoadingComments = false;
    }
}
