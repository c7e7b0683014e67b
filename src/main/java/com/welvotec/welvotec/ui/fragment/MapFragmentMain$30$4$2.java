package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvotec.welvotec.ui.activity.BurbleShareActivity;

class MapFragmentMain$30$4$2 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30$4 this$2;

    MapFragmentMain$30$4$2(MapFragmentMain$30$4 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The three extras are read by the share screen; their key names must match there.
        Intent intent = new Intent(this.this$2.this$1.fragment.getActivity(), BurbleShareActivity.class);
        intent.putExtra("evnt_mng_cd", this.this$2.val$burble.getEventCode());
        intent.putExtra("prnt_cd", this.this$2.val$burble.getParentCode());
        intent.putExtra("title", this.this$2.val$burble.getTitle());
        this.this$2.this$1.fragment.startActivity(intent);
    }
}
