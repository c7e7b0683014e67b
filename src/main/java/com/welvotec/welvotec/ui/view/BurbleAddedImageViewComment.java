package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.WelvoTecImagePreviewCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Thumbnail of the photo attached to a comment being written, the comment's twin of
 * BurbleAddedImageView2. A PhotoLocal shows its upload state. The host that removes the photo is
 * passed in, since the comment input lives in a fragment, not in the activity.
 */
public class BurbleAddedImageViewComment extends RelativeLayout implements Target {
    final String TAG = this.getClass().getName();
    final Photo photo;
    final WelvoTecImagePreviewCallback host;

    private ImageView img_upload_image;
    private ImageButton btn_del_image;
    TextView image_help_text;
    ProgressBar imageUploadProgressBar;
    ImageView btn_image_reload;
    private Subscription watching = Subscriptions.empty();

    Action action;

    public static abstract class Action {
        public abstract void onComplete(int width, int height);
        public abstract void onError();
    }

    public BurbleAddedImageViewComment(Context context, Photo photo, WelvoTecImagePreviewCallback host) {
        super(context);
        this.photo = photo;
        this.host = host;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.burble_image_item2, this, true);

        img_upload_image = (ImageView) findViewById(R.id.img_upload_image);
        btn_del_image = (ImageButton) findViewById(R.id.btn_del_image);
        image_help_text = (TextView) findViewById(R.id.image_help_text);
        imageUploadProgressBar = (ProgressBar) findViewById(R.id.imgUploadProgressBar);
        btn_image_reload = (ImageView) findViewById(R.id.btn_image_reload);

        // Only local photos are uploaded; a photo already on the server hides all upload UI.
        if (photo instanceof PhotoLocal) {
            startAndWatchPhotoUploading((PhotoLocal) photo);
        } else {
            imageUploadProgressBar.setVisibility(INVISIBLE);
            btn_image_reload.setVisibility(INVISIBLE);
            image_help_text.setVisibility(INVISIBLE);
        }

        btn_del_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BurbleAddedImageViewComment.this.host.onDeleteImage(BurbleAddedImageViewComment.this.photo);
            }
        });
    }

    /**
     * The previous subscription is dropped first, so a retry does not leave two watchers.
     */
    final void startAndWatchPhotoUploading(final PhotoLocal photo) {
        watching.unsubscribe();
        watching = photo.startUpload()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PhotoLocal.Status>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(PhotoLocal.Status status) {
                        switch (status) {
                            case UploadReady:
                            case Uploading:
                                btn_image_reload.setVisibility(INVISIBLE);
                                imageUploadProgressBar.setVisibility(VISIBLE);
                                image_help_text.setVisibility(VISIBLE);
                                image_help_text.setText(getContext().getString(R.string.create_burble_image_uploading));
                                break;
                            case UploadingCompleted:
                                imageUploadProgressBar.setVisibility(INVISIBLE);
                                btn_image_reload.setVisibility(INVISIBLE);
                                image_help_text.setVisibility(INVISIBLE);
                                break;
                            case UploadFailed:
                                imageUploadProgressBar.setVisibility(INVISIBLE);
                                image_help_text.setVisibility(VISIBLE);
                                image_help_text.setText(getContext().getString(R.string.create_burble_image_upload_fail));
                                btn_image_reload.setVisibility(VISIBLE);
                                btn_image_reload.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startAndWatchPhotoUploading(photo);
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        img_upload_image.setScaleType(scaleType);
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
        img_upload_image.setImageBitmap(shown);
        if (action != null) {
            action.onComplete(shown.getWidth(), shown.getHeight());
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (action != null) {
            action.onError();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        img_upload_image.setImageDrawable(placeHolderDrawable);
    }
}
