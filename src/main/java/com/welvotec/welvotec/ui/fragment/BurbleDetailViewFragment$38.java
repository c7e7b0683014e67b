package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Handles the result of sending a comment.
 */
class BurbleDetailViewFragment$38 extends Subscriber<List<Comment>> {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$38(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * The input, the keyboard, the attached image and the loader are cleared only once the upload
     * completes.
     */
    public void onCompleted() {
        this.this$0.hideCreateCommentLine();
        this.this$0.edit_comment.setText("");
        this.this$0.burbleDetailViewPagerActivity.hideKeyBoard();
        this.this$0.onDeleteImage(null);
        this.this$0.loading_view_comment.hideView();
    }

    public void onError(Throwable e) {
        ErrorHandler.logError(this.this$0.TAG, e);
        e.printStackTrace();
        // On 4481 only a toast is shown; the loader and the disabled send button stay as they are.
        switch (ErrorHandler.getErrorCode(e)) {
            case 4481:
                ErrorHandler.showToast(this.this$0.getString(2131493199));
                return;
            default:
                ErrorHandler.showToast(this.this$0.getString(2131493165));
                this.this$0.loading_view_comment.hideView();
                // Re-enables sending so the user can retry after other errors.
                this.this$0.btn_send_comment.setEnabled(true);
                this.this$0.btn_send_comment.setTextColor(this.this$0.getResources().getColor(2131296326));
                return;
        }
    }

    public void onNext(List<Comment> comments) {
        // Copies the list before passing it on.
        ArrayList<Comment> comments1 = new ArrayList(comments);
        this.this$0.updateCommentBurble(comments1);
        this.this$0.updateEvent();
    }
}
