/*
 * Displays a comment's photo as a plain ImageView with one extra method for showing a placeholder
 * before a load.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo of a comment in the comment list. Picasso loads into it as into any ImageView; it is not
 * a Picasso Target, which would make RequestCreator.into(...) ambiguous for it.
 */
public class CommentReplyImageView extends ImageView {

    /**
     * Both constructors pass through; the attribute form lets the view be declared in a layout.
     */
    public CommentReplyImageView(Context context) {
        super(context);
    }

    public CommentReplyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the placeholder until the next image arrives. A reused list row calls it with null so
     * the previous comment's photo is not shown meanwhile.
     */
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setImageDrawable(placeHolderDrawable);
    }
}
