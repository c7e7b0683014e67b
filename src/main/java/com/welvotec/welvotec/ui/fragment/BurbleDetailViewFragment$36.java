package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.Comment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Loads newer comments and appends them at the end.
 */
class BurbleDetailViewFragment$36 implements Observer<List<Comment>> {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$36(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCompleted() {
        this.this$0.isLoadingComments = false;
    }

    public void onError(Throwable e) {
        // Errors go to the new-reply handler, which also clears the loading flag and stops the
        // animation.
        this.this$0.newReplyLoadError.throwError(this.this$0.user, e);
    }

    public void onNext(List<Comment> comments) {
        this.this$0.appendComments(new ArrayList(comments), true);
    }
}
