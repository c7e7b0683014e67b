package com.welvotec.welvotec.ui.fragment;

import android.view.View;

class BurbleDetailViewFragment$33 implements View.OnClickListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$33(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Disables the send button before the upload so repeated taps do not start duplicate sends.
     */
    public void onClick(View view) {
        this.this$0.loading_view_comment.showLoading(true);
        this.this$0.btn_send_comment.setEnabled(false);
        this.this$0.btn_send_comment.setTextColor(this.this$0.getResources().getColor(2131296306));
        // Keeps the subscription so the upload can be tracked or unsubscribed later.
        this.this$0.uploadingCommentSubscription = this.this$0.sendCommentBurble(this.this$0.edit_comment.getText().toString(), this.this$0.anonymous_comment, this.this$0.user);
    }
}
