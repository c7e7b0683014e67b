/*
 * Shows the thumbnail of a photo attached to a comment being written; all of its behaviour comes
 * from BurbleAddedImageView2.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;

import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.util.WelvoTecImagePreviewCallback;

/**
 * Thumbnail of the photo attached to a comment being written. The host that removes the photo is
 * passed in, since the comment input lives in a fragment, not in the activity.
 */
public class BurbleAddedImageViewComment extends BurbleAddedImageView2 {

    /**
     * The photo and the host go to the parent unchanged.
     */
    public BurbleAddedImageViewComment(Context context, Photo photo, WelvoTecImagePreviewCallback host) {
        super(context, photo, host);
    }
}
