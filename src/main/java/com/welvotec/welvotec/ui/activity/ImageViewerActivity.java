/*
 * Shows the photos of one Burble, passed in the launching intent, in a swipeable pager that opens
 * at a requested page. The pager adapter is given this activity. onFix, the PagingEnableListener
 * callback, turns the pager's swipe paging on or off.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.adapter.ImageViewerPagerAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.CustomViewPager;
import com.welvotec.welvotec.ui.view.PagingEnableListener;

public class ImageViewerActivity extends AuthenticatedActivity implements PagingEnableListener {
    CustomViewPager viewPage;
    Burble burble;
    public static String BURBLE_KEY = "BURBLE_KEY";
    public static String START_PAGE_KEY = "START_PAGE_KEY";

    ImageViewerPagerAdapter imageViewerPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        // Callers pass the Burble as a parcelable under BURBLE_KEY.
        burble = getIntent().getParcelableExtra(BURBLE_KEY);
        // When START_PAGE_KEY is missing, the pager opens at the first photo.
        int startPage = getIntent().getIntExtra(START_PAGE_KEY,0);
        viewPage = (CustomViewPager) findViewById(R.id.view_pager_image_viewer);

        imageViewerPagerAdapter = new ImageViewerPagerAdapter(this, burble.getPhotoLists());
        viewPage.setAdapter(imageViewerPagerAdapter);
        viewPage.setCurrentItem(startPage);
    }

    /**
     * Nothing here depends on the logged-in user, so the login callback is empty.
     */
    @Override
    public void onLogin(User user) {

    }

    @Override
    public void onFix(boolean isTrue) {
        viewPage.setPaging(isTrue);
    }
}
