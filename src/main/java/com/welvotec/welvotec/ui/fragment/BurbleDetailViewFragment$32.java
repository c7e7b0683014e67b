package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.welvotec.welvotec.util.ErrorHandler;

/**
 * Only one photo can be attached to a comment; an existing photo triggers a toast instead of the
 * chooser.
 */
class BurbleDetailViewFragment$32 implements View.OnClickListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$32(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (this.this$0.commentPhoto != null) {
            ErrorHandler.showToast(this.this$0.burbleDetailViewPagerActivity.getString(2131493155));
        } else {
            // The item order must stay in step with the indexes handled in the dialog listener.
            new AlertDialog.Builder(this.this$0.burbleDetailViewPagerActivity).setTitle(this.this$0.getString(2131493016)).setItems(new String[]{this.this$0.getString(2131492934), this.this$0.getString(2131493072)}, new BurbleDetailViewFragment$32$1(this)).setNegativeButton(2131492928, null).show();
        }
    }
}
