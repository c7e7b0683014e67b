package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.welvotec.welvotec.ui.activity.ImageViewerActivity;
import com.welvotec.welvotec.util.ImageManager;

class BurbleDetailViewFragment$18$1 implements DialogInterface.OnClickListener {
    final BurbleDetailViewFragment$18 outer;


    BurbleDetailViewFragment$18$1(BurbleDetailViewFragment$18 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 saves the photo from its remote URL; item 1 opens the viewer at this photo.
        switch (which) {
            case 0:
                // Assumes the photo has a remote URL; get() is called without checking presence.
                ImageManager.saveImageFromServer((String) outer.photo.getRemoteUrlPath().get());
                break;
            case 1:
                Intent intent = new Intent(outer.fragment.burbleDetailViewPagerActivity, ImageViewerActivity.class);
                intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) outer.burbleDetail.getBurble());
                intent.putExtra(ImageViewerActivity.START_PAGE_KEY, outer.finalNCount);

                outer.fragment.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
