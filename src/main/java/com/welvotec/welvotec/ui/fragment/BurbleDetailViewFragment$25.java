package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that asks for confirmation before acting; the positive and negative buttons
 * delegate to separate listeners.
 */
class BurbleDetailViewFragment$25 implements View.OnClickListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$25(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        new AlertDialog.Builder(this.this$0.burbleDetailViewPagerActivity).setMessage(this.this$0.getString(2131493375)).setPositiveButton(this.this$0.getString(2131492994), new BurbleDetailViewFragment$25$2(this)).setNegativeButton(this.this$0.getString(2131492995), new BurbleDetailViewFragment$25$1(this)).show();
    }
}
