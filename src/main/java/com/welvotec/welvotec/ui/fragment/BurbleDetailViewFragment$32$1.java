package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvotec.welvotec.util.WelvoTecImageGetter;

class BurbleDetailViewFragment$32$1 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$32 this$1;

    BurbleDetailViewFragment$32$1(BurbleDetailViewFragment$32 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Item 0 captures a new photo into a generated output URI (request 10001); item 1 picks an
     * existing image (request 10000).
     */
    public void onClick(DialogInterface dialog, int which) {
        Intent i;
        switch (which) {
            case 0:
                i = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes to this URI, so the result handler must read the image from
                // the same location.
                i.putExtra("output", WelvoTecImageGetter.getOutputMediaFileUri(WelvoTecImageGetter.MEDIA_TYPE_IMAGE));
                this.this$1.this$0.startActivityForResult(i, 10001);
                return;
            case 1:
                i = new Intent("android.intent.action.PICK");
                i.setType("image/*");
                this.this$1.this$0.startActivityForResult(i, 10000);
                return;
            // Any other index does nothing.
            default:
                return;
        }
    }
}
