/*
 * Wraps a single ImageView that fills the layout and shows its bitmap scaled to fit.
 * setAvatarImageBitmap shows a bitmap, and removeAvatarImage hides it without releasing it.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AvatarImageView extends RelativeLayout{

    public AvatarImageView(Context context) {
        super(context);
        initSetting(context);
    }

    public AvatarImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initSetting(context);
    }

    public AvatarImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initSetting(context);
    }

    /**
     * Runs from every constructor, so the child exists before any setter is called.
     */
    private void initSetting(Context context){
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(CENTER_IN_PARENT);

        avatarImage = new ImageView(context);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        avatarImage.setLayoutParams(imageParam);
        // FIT_CENTER fits the whole bitmap inside the view, keeping its aspect ratio, and centres
        // it.
        avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage);

    }



    public void removeAvatarImage(){
        // INVISIBLE keeps the view's space and its current bitmap; the next setAvatarImageBitmap
        // makes it visible again.
        avatarImage.setVisibility(View.INVISIBLE);
    }

    public void setAvatarImageBitmap(Bitmap bitmap){
        avatarImage.setImageBitmap(bitmap);
        avatarImage.setVisibility(View.VISIBLE);
    }

    ImageView avatarImage;





}
