package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvotec.welvotec.model.domain.Burble;

class MapFragmentMain$30$4 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30 this$1;
    final Burble val$burble;

    MapFragmentMain$30$4(MapFragmentMain$30 this$1, Burble burble) {
        this.this$1 = this$1;
        this.val$burble = burble;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After a successful upload, the share button opens a second dialog; its positive button
        // shares in-app and its negative button shares to other apps.
        new AlertDialog.Builder(this.this$1.fragment.getActivity()).setMessage(this.this$1.fragment.getString(2131493375)).setPositiveButton(this.this$1.fragment.getString(2131492994), new MapFragmentMain$30$4$2(this)).setNegativeButton(this.this$1.fragment.getString(2131492995), new MapFragmentMain$30$4$1(this)).show();
    }
}
