/*
 * Acts as a Picasso target for one burble photo, holding an ImageView that fills the layout and
 * reporting the outcome to an optional Action. Picasso calls onPrepareLoad with the placeholder
 * first. It then calls onBitmapLoaded, which shows the resized bitmap, or onBitmapFailed.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotec.welvotec.actor.MyApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * One photo of a burble in the burble detail view. Picasso loads into it as a Target; the action
 * then learns the loaded size, so the host can size the view (the host shows its own loading
 * indicator meanwhile).
 */
public class BurbleImageView extends RelativeLayout implements Target {

    /**
     * Fills the whole layout; the scale type set through setScaleType decides how the bitmap sits
     * in it.
     */
    private final ImageView image;
    private Action action;

    /**
     * Load outcome callbacks. complete gets the size after resizing, not the downloaded size;
     * error gets nothing.
     */
    public static abstract class Action {
        public abstract void complete(int width, int height);
        public abstract void error();
    }

    public BurbleImageView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    /**
     * Only one action is kept. A later call replaces the earlier one.
     */
    public void addAction(Action action) {
        this.action = action;
    }

    /**
     * The bitmap is shrunk to what a texture can hold before display; the action gets the size
     * shown.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Bitmap shown = MyApplication.resizeBitmap(bitmap);
        image.setImageBitmap(shown);
        // With no action set, the photo is still shown but no one is told.
        if (action != null) {
            action.complete(shown.getWidth(), shown.getHeight());
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (action != null) {
            action.error();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        image.setImageDrawable(placeHolderDrawable);
    }
}
