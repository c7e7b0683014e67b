package com.welvotec.welvotec.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.ui.activity.ImageViewerActivity;

class BurbleDetailViewFragment$17 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;
    final BurbleDetail burbleDetail;
    /**
     * Index of the tapped photo, used as the viewer's starting page.
     */
    final int finalNCount;


    BurbleDetailViewFragment$17(BurbleDetailViewFragment fragment, BurbleDetail burbleDetail, int finalNCount) {
        super();
        this.fragment = fragment;
        this.burbleDetail = burbleDetail;
        this.finalNCount = finalNCount;
    }

    @Override
    public void onClick(View v) {
        // Opens the full-screen viewer on the whole burble, starting at this photo.
        Intent intent = new Intent(fragment.burbleDetailViewPagerActivity, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) burbleDetail.getBurble());
        intent.putExtra(ImageViewerActivity.START_PAGE_KEY, finalNCount);

        fragment.startActivity(intent);
    }
}
