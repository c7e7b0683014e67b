package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

/**
 * Upload result for a linked burble; burbleCreating is kept for retries.
 */
class BurbleDetailViewFragment$42 extends Subscriber<Burble> {
    final BurbleCreating val$burbleCreating;
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$42(BurbleDetailViewFragment this$0, BurbleCreating burbleCreating) {
        this.this$0 = this$0;
        this.val$burbleCreating = burbleCreating;
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        // A failure offers a retry or a dismissal, and both dismissal paths hide the loader.
        AlertDialog dialog = new AlertDialog.Builder(this.this$0.getActivity()).setMessage(this.this$0.getString(2131492896)).setPositiveButton(this.this$0.getString(2131492898), new BurbleDetailViewFragment$42$3(this)).setNegativeButton(this.this$0.getString(2131492894), new BurbleDetailViewFragment$42$2(this)).setOnCancelListener(new BurbleDetailViewFragment$42$1(this)).create();
        // Touching outside does not dismiss, so the user must choose an action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onNext(Burble burble) {
        // The burble is added to both the adapter and burbleDetail so the list and the model stay
        // in step.
        this.this$0.commentableListAdapter.addLinkedBurble(burble);
        this.this$0.burbleDetail.addLinkedBurbles(burble);
        this.this$0.loading_view_comment.hideView();
        ErrorHandler.logDebug(this.this$0.TAG, "등록 성공!");
    }
}
