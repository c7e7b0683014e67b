package com.welvotec.welvotec.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.ui.activity.BurbleImageViewerActivity;
import com.welvotec.welvotec.ui.adapter.ImageViewerPagerAdapter.ZoomablePhotoPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo pages of BurbleImageViewerActivity: the photos of all given burbles laid end to end in
 * list order, one a page, as the activity counts them. Pages zoom like the image viewer's, and a
 * tap on a photo shows or hides the burble's title and content text.
 */
public class BurbleImageViewPageAdapter extends PagerAdapter {

    private final BurbleImageViewerActivity activity;
    private final List<Photo> photos = new ArrayList<Photo>();
    private final TextView contentText;
    private final TextView titleText;

    public BurbleImageViewPageAdapter(BurbleImageViewerActivity activity, ArrayList<Burble> burbles, TextView contentText, TextView titleText) {
        this.activity = activity;
        this.contentText = contentText;
        this.titleText = titleText;
        for (Burble burble : burbles) {
            photos.addAll(burble.getPhotoLists());
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomablePhotoPage page = new ZoomablePhotoPage(activity, photos.get(position), activity);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = titleText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                titleText.setVisibility(visibility);
                contentText.setVisibility(visibility);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
