package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.ErrorExecutor;

/**
 * Error handling for loading newer comments.
 */
class BurbleDetailViewFragment$40 extends ErrorExecutor {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$40(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    protected void processError(User user, int code) {
        switch (code) {
            // Code 4401 means nothing more can be appended.
            case 4401:
                this.this$0.notAppend();
                return;
            default:
                return;
        }
    }

    protected void networkError(User user) {
    }

    /**
     * Runs for every error, so the loading flag and the new-comment animation are always reset.
     */
    protected void commonExecute(User user) {
        super.commonExecute(user);
        this.this$0.isLoadingComments = false;
        this.this$0.commentableListAdapter.stopLoadingNewCommentAnimation();
    }
}
