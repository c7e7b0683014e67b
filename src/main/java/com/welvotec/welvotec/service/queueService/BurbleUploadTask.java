/*
 * Uploads a queued post's photos and then posts it through the current user's API client,
 * reporting the result to a Callback. The task carries a user code and a BurbleCreating draft as
 * Gson-named fields. execute first checks that the signed-in user still matches that code, and
 * cancels otherwise. With photos, each PhotoLocal is uploaded and the returned strings are
 * gathered into one list, and only then is postEvents called with them. Without photos, postEvents
 * gets an empty list. The work runs on new threads, so execute returns before onSuccess or
 * onFailure fires.
 */
package com.welvotec.welvotec.service.queueService;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;
import com.squareup.tape.Task;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Burble을 생성하고 업로드하는 작업
 */
public class BurbleUploadTask implements Task<BurbleUploadTask.Callback> {
    /**
     * onCancel is called on the thread that runs execute, while onSuccess and onFailure are called
     * from a background Rx thread.
     */
    public interface Callback {
        void onSuccess(Burble burble);
        void onFailure(Throwable ex);
        void onCancel();
    }

    final String TAG = getClass().getSimpleName();
    /**
     * The user code the task was created for, compared with the signed-in user's code before any
     * work starts.
     */
    @SerializedName("userCode")
    int userCode;
    @SerializedName("burbleCreating")
    BurbleCreating burbleCreating;

    public BurbleUploadTask(int userCode, BurbleCreating burbleCreating) {
        this.userCode = userCode;
        this.burbleCreating = burbleCreating;
    }

    @Override
    public void execute(Callback callback) {
        ErrorHandler.logDebug("버블업로더", "BurbleUploadTask.execute");
        Optional<User> userOpt = MyApplication.getCurrentUser();
        // Cancels when no user is signed in or the codes differ: a task built for code 7 while
        // user 12 is signed in calls onCancel and uploads nothing.
        if ( ! (userOpt.isPresent() && userOpt.get().getUserMngCd()==userCode)) {
            // 사용자가 변경되었으면 중단
            callback.onCancel();
            return;
        }
        // Captured once so that every later API call in this run uses this user's client.
        final User user = userOpt.get();

        ErrorHandler.logDebug("버블업로더"
                , "BurbleUploadTask.execute - photoUris: "
                        + burbleCreating.getPhotos());

        if (burbleCreating.getPhotos().size() > 0) {
            ErrorHandler.logDebug("버블업로더"
                    , "BurbleUploadTask.execute - photo list size > 0");

            // flatMap merges the uploads, so strings arrive in completion order, not necessarily
            // photo order. toList emits a single list only after every upload completes. An error
            // from any one upload reaches onError instead, and postEvents is then never called.
            Observable
                    .from(burbleCreating.getPhotos())
                    .flatMap(new Func1<PhotoLocal, Observable<String>>() {
                        @Override
                        public Observable<String> call(PhotoLocal photoLocal) {
                            return photoLocal.uploadPhoto(userCode);
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<List<String>>() {
                        // Completion does nothing here because the post is started from onNext.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                            callback.onFailure(e);
                        }

                        @Override
                        public void onNext(List<String> paths) {
                            // Posts only once all photo strings are known. Errors from this call
                            // reach onFailure through this inner subscriber, not the upload one.
                            user.getApiClient().postEvents(burbleCreating, paths)
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new Subscriber<Burble>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ErrorHandler.logError(TAG, e);
                                            callback.onFailure(e);
                                        }

                                        @Override
                                        public void onNext(Burble burble) {
                                            callback.onSuccess(burble);
                                        }
                                    })
                            ;

                        }
                    });
        }
        else {
            ErrorHandler.logDebug("버블업로더"
                    , "BurbleUploadTask.execute - photo list size <= 0");

            // With no photos there is nothing to wait for, so the post is sent at once with an
            // empty string list.
            user.getApiClient().postEvents(burbleCreating, new ArrayList<String>())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<Burble>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                            callback.onFailure(e);
                        }

                        @Override
                        public void onNext(Burble burble) {
                            callback.onSuccess(burble);
                        }
                    })
            ;
        }
    }
}
