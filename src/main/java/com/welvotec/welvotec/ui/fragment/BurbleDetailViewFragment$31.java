package com.welvotec.welvotec.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.BurbleCreateMode;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;

/**
 * Opens the create screen in linked-burble mode with the current burble as parent; the result
 * returns on request code 100.
 */
class BurbleDetailViewFragment$31 implements View.OnClickListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$31(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity().getApplicationContext(), BurbleCreateActivity.class);
        intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.CreateLinkedBurble.code);
        intent.putExtra("parentBurble", (Parcelable) this.this$0.burbleDetail.getBurble());
        this.this$0.startActivityForResult(intent, 100);
    }
}
