/*
 * Stacks six full-size ImageViews in one layout to draw an avatar in layers: face, hair, eye, lip
 * and two accessories. Children added later draw on top, so face is the bottom layer and
 * accessory2 the top. setAvatarImageBitmap assigns a drawable resource to every layer at once and
 * makes all six visible.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AvatarImageViewOverlay extends RelativeLayout{

    public AvatarImageViewOverlay(Context context) {
        super(context);
        initSetting(context);
    }

    public AvatarImageViewOverlay(Context context, AttributeSet attr) {
        super(context, attr);
        initSetting(context);
    }

    public AvatarImageViewOverlay(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initSetting(context);
    }

    private void initSetting(Context context){
        avatarImage_face = new ImageView(context);
        avatarImage_hair = new ImageView(context);
        avatarImage_eye = new ImageView(context);
        avatarImage_lip = new ImageView(context);
        avatarImage_accessory = new ImageView(context);
        avatarImage_accessory2 = new ImageView(context);

        // One params object, MATCH_PARENT in both directions, is given to all six views, so each
        // layer covers the whole layout and the layers line up.
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        avatarImage_face.setLayoutParams(imageParam);
        // With FIT_CENTER on every layer, images of equal size are scaled the same way and stay
        // aligned.
        avatarImage_face.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_face);

        avatarImage_hair.setLayoutParams(imageParam);
        avatarImage_hair.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_hair);

        avatarImage_eye.setLayoutParams(imageParam);
        avatarImage_eye.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_eye);

        avatarImage_lip.setLayoutParams(imageParam);
        avatarImage_lip.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_lip);

        avatarImage_accessory.setLayoutParams(imageParam);
        avatarImage_accessory.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_accessory);

        avatarImage_accessory2.setLayoutParams(imageParam);
        avatarImage_accessory2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarImage_accessory2);
    }


    /**
     * resId must hold at least six ids, in the order face, hair, eye, lip, accessory, accessory2.
     * A shorter array throws ArrayIndexOutOfBoundsException after the earlier layers have already
     * been set.
     */
    public void setAvatarImageBitmap(int resId[]){
        avatarImage_face.setImageResource(resId[0]);
        avatarImage_hair.setImageResource(resId[1]);
        avatarImage_eye.setImageResource(resId[2]);
        avatarImage_lip.setImageResource(resId[3]);
        avatarImage_accessory.setImageResource(resId[4]);
        avatarImage_accessory2.setImageResource(resId[5]);

        avatarImage_face.setVisibility(View.VISIBLE);
        avatarImage_hair.setVisibility(View.VISIBLE);
        avatarImage_eye.setVisibility(View.VISIBLE);
        avatarImage_lip.setVisibility(View.VISIBLE);
        avatarImage_accessory.setVisibility(View.VISIBLE);
        avatarImage_accessory2.setVisibility(View.VISIBLE);
    }

    ImageView avatarImage_face;
    ImageView avatarImage_hair;
    ImageView avatarImage_eye;
    ImageView avatarImage_lip;
    ImageView avatarImage_accessory;
    ImageView avatarImage_accessory2;






}
