package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.Comment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Loads older comments and adds them to the top of the list.
 */
class BurbleDetailViewFragment$35 implements Observer<List<Comment>> {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$35(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCompleted() {
        this.this$0.isLoadingComments = false;
    }

    public void onError(Throwable e) {
        // Errors go to the old-reply handler, which also clears the loading flag.
        this.this$0.oldReplyLoadError.throwError(this.this$0.user, e);
    }

    public void onNext(List<Comment> comments) {
        this.this$0.prependComment(new ArrayList(comments));
    }
}
