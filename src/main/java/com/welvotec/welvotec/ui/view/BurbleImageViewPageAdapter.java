/*
 * Fills BurbleImageViewerActivity's pager with the photos of a list of burbles. The constructor
 * flattens them into one photo list for the parent adapter, which builds each page. Each page gets
 * a tap handler that toggles the two text views shared by all pages.
 */
package com.welvotec.welvotec.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.ui.activity.BurbleImageViewerActivity;
import com.welvotec.welvotec.ui.adapter.ImageViewerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo pages of BurbleImageViewerActivity: the photos of all given burbles laid end to end in
 * list order, one a page, as the activity counts them. Pages zoom like the image viewer's, and a
 * tap on a photo shows or hides the burble's title and content text.
 */
public class BurbleImageViewPageAdapter extends ImageViewerPagerAdapter {

    private final TextView contentText;
    private final TextView titleText;

    public BurbleImageViewPageAdapter(BurbleImageViewerActivity activity, ArrayList<Burble> burbles, TextView contentText, TextView titleText) {
        super(activity, photosOf(burbles));
        this.contentText = contentText;
        this.titleText = titleText;
    }

    /**
     * Example: burbles with 2, 0 and 3 photos give 5 pages. Pages 0 and 1 belong to the first
     * burble and pages 2 to 4 to the third. A burble with no photos adds no page.
     */
    private static List<Photo> photosOf(ArrayList<Burble> burbles) {
        List<Photo> photos = new ArrayList<Photo>();
        for (Burble burble : burbles) {
            photos.addAll(burble.getPhotoLists());
        }
        return photos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page comes from the parent adapter; only the click handler is added here.
        View page = (View) super.instantiateItem(container, position);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's state decides both views, so if they ever differ, the content
                // follows the title after the tap.
                int visibility = titleText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                titleText.setVisibility(visibility);
                contentText.setVisibility(visibility);
            }
        });
        return page;
    }
}
