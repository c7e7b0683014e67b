/*
 * Shows a photo attached to a burble. For a PhotoLocal, it starts the upload at construction and
 * reflects each reported status in the progress bar, help text and reload button. As a Picasso
 * Target it receives the loaded bitmap, resizes it through MyApplication.resizeBitmap, displays it
 * and reports the resized size to an optional Action. The delete button hands the photo to the
 * host's onDeleteImage, and the reload button, shown after a failed upload, restarts the upload.
 */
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
import com.welvotec.welvotec.util.WelvoTecImagePreviewCallback;
import com.welvotec.welvotec.util.ErrorHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Thumbnail of a photo attached to a burble. A PhotoLocal shows its upload state. Without a host given,
 * the context must implement WelvoTecImagePreviewCallback, or the cast in the constructor fails.
 */
public class BurbleAddedImageView2 extends RelativeLayout implements Target {
    final String TAG = this.getClass().getName();
    Photo photo = null;

    private ImageView img_upload_image;
    private ImageButton btn_del_image;
    TextView image_help_text;
    /**
     * Receives onDeleteImage when the delete button is pressed; set from the constructor's host
     * argument.
     */
    WelvoTecImagePreviewCallback createBurbleActivity;
    ProgressBar imageUploadProgressBar;
    /**
     * Starts as an empty subscription, so the first unsubscribe in startAndWatchPhotoUploading has
     * nothing to cancel.
     */
    private Subscription watching = Subscriptions.empty();
    ImageView btn_image_reload;

    public BurbleAddedImageView2(Context context, Photo pt) {
        this(context, pt, (WelvoTecImagePreviewCallback) context);
    }

    /** The host that removes the photo is passed in where the context is not that host. */
    public BurbleAddedImageView2(Context context, Photo pt, WelvoTecImagePreviewCallback host) {
        super(context);
        createBurbleActivity = host;
        photo = pt;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.burble_image_item2, this, true);

        img_upload_image = (ImageView)findViewById(R.id.img_upload_image);
        btn_del_image = (ImageButton)findViewById(R.id.btn_del_image);
        image_help_text = (TextView)findViewById(R.id.image_help_text);
        // Stays hidden until an upload status asks for it.
        image_help_text.setVisibility(INVISIBLE);
        imageUploadProgressBar =(ProgressBar)findViewById(R.id.imgUploadProgressBar);

        btn_image_reload = (ImageView)findViewById(R.id.btn_image_reload);


        // A photo that is not a PhotoLocal never uploads here, so all upload indicators are
        // hidden.
        if(photo instanceof PhotoLocal) {
            startAndWatchPhotoUploading((PhotoLocal) photo);
        }else{
            imageUploadProgressBar.setVisibility(INVISIBLE);
            btn_image_reload.setVisibility(INVISIBLE);
            image_help_text.setVisibility(INVISIBLE);
        }


        btn_del_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createBurbleActivity.onDeleteImage(photo);
            }
        });
    }

    final void startAndWatchPhotoUploading(final PhotoLocal photo){
        // Cancels the watcher of any earlier attempt, so after a retry only the newest upload's
        // statuses update the views.
        watching.unsubscribe();
        watching = photo.startUpload()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PhotoLocal.Status>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; no status change follows, so the views keep
                        // whatever state they had.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(PhotoLocal.Status status) {
                        switch (status){
                            // UploadReady falls through to Uploading, so both show the progress
                            // bar and the uploading text.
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
                            // Only this case shows the reload button. Its listener restarts the
                            // same PhotoLocal upload, which replaces the current subscription.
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
     * A single optional listener: addAction replaces any earlier one, and null means no callback.
     */
    Action action;
    public static abstract class Action {
        public abstract void onComplete(int w, int h);
        public abstract void onError();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ErrorHandler.logDebug(TAG, "burbleAddedImageView before resize: " + bitmap.getWidth() + ":" + bitmap.getHeight());
        // The action below receives the resized dimensions, not the ones logged above.
        Bitmap reBitmap = MyApplication.resizeBitmap(bitmap);
        img_upload_image.setImageBitmap(reBitmap);
        // The help text is only visible while an upload is reported, which keeps its progress shown.
        if (image_help_text.getVisibility() != VISIBLE) {
            imageUploadProgressBar.setVisibility(INVISIBLE);
        }
        if (action != null) {
            action.onComplete(reBitmap.getWidth(), reBitmap.getHeight());
        }
    }



    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Shows the progress bar on failure and passes the failure to the action if one is set.
        imageUploadProgressBar.setVisibility(VISIBLE);
        if (action != null) {
            action.onError();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Picasso calls this before the load starts, so the bar shows while the image is fetched.
        imageUploadProgressBar.setVisibility(VISIBLE);
    }

    public void addAction(Action action) {
        this.action = action;
    }
}
