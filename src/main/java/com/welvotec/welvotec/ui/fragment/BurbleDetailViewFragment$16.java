package com.welvotec.welvotec.ui.fragment;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvotec.welvotec.ui.view.BurbleImageView;
import com.welvotec.welvotec.ui.view.BurbleImageView.Action;
import com.welvotec.welvotec.util.ErrorHandler;

class BurbleDetailViewFragment$16 extends BurbleImageView.Action {
    final BurbleDetailViewFragment fragment;
    final BurbleImageView imageView;
    final ProgressBar imageViewLoading;


    BurbleDetailViewFragment$16(BurbleDetailViewFragment fragment, BurbleImageView imageView, ProgressBar imageViewLoading) {
        super();
        this.fragment = fragment;
        this.imageView = imageView;
        this.imageViewLoading = imageViewLoading;
    }

    @Override
    public void complete(int width, int height) {
        ErrorHandler.logDebug(fragment.TAG, width + ":" + height);
        // Scales the image to screen width, capped at maxImageRatio so small images are not blown
        // up past it; e.g. screen 1080, width 540 gives 2.0 before the cap.
        float ratio = (float) fragment.burbleDetailViewPagerActivity.getScreenWidth() / (float) width;
        if (ratio > fragment.maxImageRatio) {
            ratio = fragment.maxImageRatio;
        }
        // Width is rounded up and height truncated, so 540 x 2.0 wide by 301 x 2.0 tall gives 1080
        // by 602.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.ceil(width * ratio), (int) (height * ratio));
        params.setMargins(0, fragment.burbleDetailViewPagerActivity.getSpacingY(), 0, 0); // 왼쪽, 위, 오른쪽, 아래 여백 픽셀값
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 이미지 로딩 동안 보여주던 로딩 아이콘을 기존 것을 제거한다.
        fragment.image_part.removeView(imageViewLoading);

        // Footer height is recomputed because the image size just changed the content height.
        fragment.setFooterViewHeight();
    }

    @Override
    public void error() {
    }
}
