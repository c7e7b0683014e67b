/*
 * Wraps a device Uri as a Photo that can be uploaded and parcelled. startUpload starts uploadPhoto
 * in the background and hands back the status stream. uploadPhoto builds one cached request per
 * attempt; its side effects set remoteName and move the status from UploadReady through Uploading
 * to UploadingCompleted or UploadFailed. A photo restored with a remote name starts as completed
 * and replays that name without any network call.
 */
package com.welvotec.welvotec.model.domain;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.util.Pair;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.UploadCallBack;
import com.google.common.base.Optional;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import retrofit.mime.TypedOutput;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * A photo picked on the device. It is uploaded once (POST /photos of the API); the upload state is
 * published for the thumbnails, and the name the server stored it as goes with the burble or reply.
 */
public class PhotoLocal extends Photo {
    private static final String TAG = "PhotoLocal";

    public enum Status {
        UploadReady,
        Uploading,
        UploadingCompleted,
        UploadFailed
    }

    private final String id;
    /**
     * The user code kept for startUpload, which passes it to uploadPhoto for the request headers.
     * It is also parcelled.
     */
    private final int userMngCd;
    private final Uri uri;
    /**
     * Name on the server; null until uploaded.
     */
    private String remoteName;
    /**
     * A behavior subject, so a thumbnail that subscribes late still gets the current status first.
     */
    private final BehaviorSubject<Status> status;
    /**
     * The running or finished upload, shared by startUpload and uploadPhoto.
     */
    private Observable<String> upload;

    private PhotoLocal(String id, int userMngCd, Uri uri, String remoteName) {
        this.id = id;
        this.userMngCd = userMngCd;
        this.uri = uri;
        this.remoteName = remoteName;
        if (remoteName == null) {
            status = BehaviorSubject.create(Status.UploadReady);
        } else {
            status = BehaviorSubject.create(Status.UploadingCompleted);
            // The photo is already uploaded. The stream just replays the name, so no POST is made
            // unless the status is later set to failed.
            upload = Observable.just(remoteName);
        }
    }

    public static PhotoLocal fromLocal(int userMngCd, Uri uri) {
        // A random UUID identifies the photo locally, since it has no server name yet.
        return new PhotoLocal(UUID.randomUUID().toString(), userMngCd, uri, null);
    }

    /**
     * Starts the upload (unless it is running or done) without waiting for a subscriber, and
     * returns the upload state, current one first.
     */
    public Observable<Status> startUpload() {
        // Subscribing here is what starts the request. Errors are only logged, because callers
        // follow the returned status stream instead.
        uploadPhoto(userMngCd).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.logError(TAG, e);
            }

            @Override
            public void onNext(String name) { }
        });
        return status.asObservable();
    }

    /**
     * Emits the name on the server: joins a running upload, replays a finished one, uploads again
     * after a failure.
     */
    public synchronized Observable<String> uploadPhoto(int userMngCd) {
        // synchronized makes concurrent callers get the same cached stream, not two uploads. A
        // running or finished upload is reused; only a failed status makes a new request. The
        // client's headers use the userMngCd parameter, not the field.
        if (upload == null || getStatus() == Status.UploadFailed) {
            // cache() lets every subscriber share one HTTP request and its result. It subscribes
            // upstream only on the first subscriber, so doOnSubscribe below fires once per
            // attempt.
            upload = new RetrofitClient(Optional.of(userMngCd)).postPhotos(new UriTypedOutput(uri, new UploadCallBack() {
                        @Override
                        public void upload(long byteSent, long idx) {
                            ErrorHandler.logVervose(TAG, id + " bytes sent: " + byteSent);
                        }
                    }))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            status.onNext(Status.Uploading);
                        }
                    })
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String name) {
                            // remoteName is set before the status changes. A subscriber that
                            // reacts to UploadingCompleted can therefore already read
                            // getRemoteUrlPath.
                            remoteName = name;
                            status.onNext(Status.UploadingCompleted);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Only the status is changed. The cached error keeps replaying to
                            // subscribers of this same stream until a later call replaces it.
                            status.onNext(Status.UploadFailed);
                        }
                    })
                    .cache();
        }
        return upload;
    }

    /**
     * The next startUpload or uploadPhoto uploads again.
     */
    public void setUploadStateAsFailed() {
        // Any request already running is left alone.
        status.onNext(Status.UploadFailed);
    }

    public Status getStatus() {
        return status.getValue();
    }

    /**
     * Width and height read from the image header; not positive when unreadable.
     */
    public Pair<Integer, Integer> getLocalImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = resolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            ErrorHandler.logError(TAG, e);
        }
        return Pair.create(options.outWidth, options.outHeight);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Optional<String> getRemoteUrlPath() {
        // Absent until an upload has finished or a parcel supplied the name.
        return Optional.fromNullable(remoteName);
    }

    @Override
    public RequestCreator getImageRequest() {
        // The image loads straight from the local Uri, so the preview works before the upload
        // finishes.
        return Picasso.with(MyApplication.getAppContext()).load(uri);
    }

    private static ContentResolver resolver() {
        return MyApplication.getAppContext().getContentResolver();
    }

    /**
     * Multipart part read from the photo's Uri, reporting the bytes sent so far (idx 0: one file
     * per request).
     */
    private static class UriTypedOutput implements TypedOutput {
        private final Uri uri;
        private final UploadCallBack callBack;

        UriTypedOutput(Uri uri, UploadCallBack callBack) {
            this.uri = uri;
            this.callBack = callBack;
        }

        @Override
        public String fileName() {
            // The Uri's last path segment becomes the file name of the multipart part.
            return uri.getLastPathSegment();
        }

        @Override
        public String mimeType() {
            String type = resolver().getType(uri);
            // Falls back to image/jpeg when the content resolver reports no type for the Uri.
            return type != null ? type : "image/jpeg";
        }

        @Override
        public long length() {
            // -1 marks the length as unknown, so the body is streamed without a Content-Length
            // taken from here.
            return -1;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            InputStream in = resolver().openInputStream(uri);
            try {
                // The stream is copied in chunks of at most 8192 bytes.
                byte[] buffer = new byte[8192];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // The callback gets the running total, not the chunk size. For example, chunks
                    // of 8192 and 500 bytes report 8192, then 8692.
                    callBack.upload(sent, 0);
                }
            } finally {
                // The input is closed even when a write to the output fails.
                in.close();
            }
        }
    }

    /**
     * Photo.getConcreteClass has already read the type tag.
     */
    PhotoLocal(Parcel in) {
        // Fields are read in the order writeToParcel writes them after the tag: id, user code, Uri
        // string, then a remote name that may be null.
        this(in.readString(), in.readInt(), Uri.parse(in.readString()), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type tag goes first so that Photo.getConcreteClass can choose the subclass before
        // the fields are read.
        dest.writeInt(TYPE_PHOTO_LOCAL);
        dest.writeString(id);
        dest.writeInt(userMngCd);
        dest.writeString(uri.toString());
        dest.writeString(remoteName);
    }
}
