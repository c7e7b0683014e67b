/*
 * Opens the photo viewer from a burble's detail and pages through it. The burble is built with two
 * local photos from the test gallery provider, uploaded directly and then opened from its marker.
 * Tapping the second photo must start the viewer with two pages at index 1. Each page the viewer
 * lands on must then have its image drawn.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.ImageViewerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.view.BurbleImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The photo viewer, opened from a photo of a burble's detail. */
public class ImageViewerTest extends MapTestBase {

    @Test
    public void tappedPhotoOpensTheViewerAtThatPhotoAndPagesThroughThem() throws Exception {
        Robolectric.setupContentProvider(BurbleCreateTest.Gallery.class, BurbleCreateTest.Gallery.AUTHORITY);
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        User ann = MyApplication.getCurrentUser().get();
        BurbleCreating picnic = burble("Picnic photos", SEOUL);
        List<PhotoLocal> photos = new ArrayList<>();
        // Both photos come from the gallery provider registered above and belong to Ann's user
        // code.
        photos.add(PhotoLocal.fromLocal(ann.getUserMngCd(), BurbleCreateTest.Gallery.photo("one.png")));
        photos.add(PhotoLocal.fromLocal(ann.getUserMngCd(), BurbleCreateTest.Gallery.photo("two.png")));
        picnic.setPhotos(photos);
        picnic.uploadToServer(ann).toBlocking().first();
        lookAt(main, SEOUL);
        waitFor("the picnic on the map", () -> markers(main, Burble.class).contains("Picnic photos"));
        BurbleDetailViewPagerActivity detail = BurbleDetailTest.openFromMarker(main, "Picnic photos");

        ViewGroup images = (ViewGroup) BurbleDetailTest.page(detail, "Picnic photos").findViewById(R.id.image_part);
        List<View> shown = new ArrayList<>();
        // The list is cleared on each poll so that retries do not add the same views twice; only
        // BurbleImageView children count, since the photo part can hold other views.
        waitFor("the burble's two photos", () -> {
            shown.clear();
            for (int i = 0; i < images.getChildCount(); i++) {
                if (images.getChildAt(i) instanceof BurbleImageView) {
                    shown.add(images.getChildAt(i));
                }
            }
            return shown.size() == 2;
        });
        assertTrue(shown.get(1).performClick());
        ImageViewerActivity viewer = (ImageViewerActivity) follow(detail);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager_image_viewer);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 proves that the viewer opened at the tapped photo, not at the first one.
        assertEquals(1, pager.getCurrentItem());
        waitFor("the second photo drawn", () -> loaded(pager));

        pager.setCurrentItem(0);
        waitFor("the first photo drawn", () -> loaded(pager));
    }

    /** Whether the page the pager shows has its photo. */
    private static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager keeps neighbouring pages laid out side by side, so the shown page is the
            // one whose left edge equals the scroll offset. For example, with 480 px pages and
            // item 1 current, page 1 sits at left 480 and scrollX is 480, giving 0. That page's
            // first child must then hold a drawable.
            if (page.getLeft() - pager.getScrollX() == 0 && ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }
}
