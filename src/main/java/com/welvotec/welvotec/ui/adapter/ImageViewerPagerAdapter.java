/*
 * Feeds a ViewPager one ZoomablePhotoPage per Photo, built in instantiateItem and removed in
 * destroyItem, with the page itself as the key object. Each page loads its photo through Picasso
 * by acting as the Target, and handles its own touches. A ScaleGestureDetector drives the zoom,
 * and a GestureDetector drives dragging and the single tap. Zoom lives in the page's scale field
 * and in the ImageView's scale and translation. Only a crossing of scale 1 is reported to the
 * listener.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.ui.view.PagingEnableListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Full-screen photo pages, one a photo. The context must implement PagingEnableListener: a page
 * turns the pager's swiping off while its photo is zoomed in and on again at normal size.
 */
public class ImageViewerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Photo> photos;
    private final PagingEnableListener pagingListener;

    public ImageViewerPagerAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
        // The cast happens here, so a context that does not implement PagingEnableListener fails
        // as soon as the adapter is built.
        this.pagingListener = (PagingEnableListener) context;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page is built on every call, so a page the pager brings back starts again at
        // normal size.
        ZoomablePhotoPage page = new ZoomablePhotoPage(context, photos.get(position), pagingListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key object, so identity is the whole test.
        return view == object;
    }

    /**
     * One photo that can be pinched to zoom (up to MAX_SCALE) and dragged while zoomed. A single
     * tap performs the page's click.
     */
    public static class ZoomablePhotoPage extends FrameLayout implements Target {

        private static final float MAX_SCALE = 4f;

        private final ImageView image;
        private final PagingEnableListener pagingListener;
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        /**
         * Current zoom factor, where 1 is normal size. setScale keeps it between 1 and MAX_SCALE.
         */
        private float scale = 1f;

        public ZoomablePhotoPage(Context context, Photo photo, PagingEnableListener pagingListener) {
            super(context);
            this.pagingListener = pagingListener;
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Zoom multiplies: at scale 2, a pinch with factor 1.5 asks for 3, and
                    // setScale then clamps the result.
                    setScale(scale * detector.getScaleFactor());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Dragging moves the photo only while it is zoomed; at scale 1 the scroll is
                    // consumed and nothing moves. onScroll's distance is the previous position
                    // minus the current one, so it is subtracted to follow the finger.
                    if (scale > 1f) {
                        moveImage(image.getTranslationX() - distanceX, image.getTranslationY() - distanceY);
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The click listener runs only once the detector is sure the tap is not the
                    // start of a double tap.
                    return performClick();
                }
            });

            photo.getImageRequest().into(this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event, while the gesture detector is skipped during a
            // pinch, so a pinch neither drags nor counts as a tap. Returning true keeps the rest
            // of each gesture coming to this view.
            scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        /**
         * Paging is switched off when the photo leaves its normal size and on again when it comes
         * back to it.
         */
        private void setScale(float newScale) {
            // For example, a requested 5 becomes 4 and a requested 0.8 becomes 1, so the photo
            // never shrinks below its fitted size.
            newScale = Math.max(1f, Math.min(newScale, MAX_SCALE));
            boolean wasZoomed = scale > 1f;
            scale = newScale;
            image.setScaleX(scale);
            image.setScaleY(scale);
            // The allowed offset shrinks as the scale drops, so the current translation is clamped
            // again. At scale 1 the limit is 0, which centres the photo.
            moveImage(image.getTranslationX(), image.getTranslationY());
            // The listener hears only crossings: onFix(false) when the photo first zooms in, and
            // onFix(true) when it is back to scale 1.
            if (wasZoomed != (scale > 1f)) {
                pagingListener.onFix(scale <= 1f);
            }
        }

        /**
         * Moves the zoomed photo, but never so far that an edge comes inside the page.
         */
        private void moveImage(float x, float y) {
            // The view scales around its centre, so half of the extra size can be shifted either
            // way. At width 1000 and scale 2, for example, maxX is 500.
            float maxX = (scale - 1f) * image.getWidth() / 2f;
            float maxY = (scale - 1f) * image.getHeight() / 2f;
            image.setTranslationX(Math.max(-maxX, Math.min(x, maxX)));
            image.setTranslationY(Math.max(-maxY, Math.min(y, maxY)));
        }

        /**
         * The bitmap is shrunk to what a texture can hold before display.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image.setImageBitmap(MyApplication.resizeBitmap(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            image.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            image.setImageDrawable(placeHolderDrawable);
        }
    }
}
