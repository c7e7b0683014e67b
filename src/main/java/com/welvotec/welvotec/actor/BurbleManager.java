/*
 * Wraps the server calls on burbles, their likes, reports and comments for one User, and after
 * each successful change pushes the changed Burble into the burble lists reachable through that
 * User and into the detail cache held by its BurblePagerActor. Methods that return an Observable
 * do nothing until the caller subscribes, and their cache and list updates run inside that
 * subscription. The delete methods subscribe on their own: the network call runs on a new thread,
 * and toasts and updates run on the main thread. Static helpers open the detail pager activity or
 * a share chooser.
 */
package com.welvotec.welvotec.actor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.URLEncrypter;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BurbleManager {
    /**
     * Holds the full class name, so log lines from this class can be told apart from those tagged
     * "EventModel" by the delete callbacks.
     */
    final String TAG = getClass().getName();

    RetrofitClient apiClient ;
    private User user ;

    /**
     * The user must already supply its API client, because it is read once here and every later
     * call goes through it.
     */
    protected BurbleManager (User user) {
        this.user = user ;
        this.apiClient = user.getApiClient() ;
    }

    /**
     * Passes the API stream through unchanged, so fetching this way updates no lists or caches.
     */
    public Observable<Burble> getBurble(int burbleCode) {
        return apiClient.getBurble(burbleCode) ;
    }

    /**
     * Lazy like the other returned streams: the map and the error hook run only once a caller
     * subscribes. The error still reaches the subscriber after the hook has run.
     */
    public Observable<BurbleDetail> getBurbleDetail(final int eventCode, final int parentCode) {
        return apiClient.getEventsAll(eventCode, parentCode)
                .map(new Func1<BurbleDetail, BurbleDetail>() {
                    @Override public BurbleDetail call(BurbleDetail burbleDetail) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        Burble burble = burbleDetail.getBurble() ;
                        // 検索に使ったburbleCodeをセットする
                        burble.setBurbleCode(eventCode);
                        burbleDetail.setBurble(burble) ;
                        // Propagates the fresh copy, so every list and the cached detail see the
                        // server's latest counts.
                        updateActorsForBurble(burble);
                        return burbleDetail;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ErrorHandler.logError(TAG, throwable);
                        // Any other error code is only logged. The burble stays in the lists.
                        if (ErrorHandler.getErrorCode(throwable) == 4401) {
                            // 4401エラーのときは削除されたバベルとして扱う
                            updateActorsForDeletedBurble(eventCode, parentCode) ;
                        }
                    }
                })
                ;

    }
    /**
     * Forces the majority to Major before fanning out, so every list receives that flag. The
     * profile list is touched only when the optional is present. The final cache update also drops
     * the cached detail of the burble's parent, so a parent holding this burble is fetched again.
     */
    public void updateActorsForBurble(Burble burble) {
        burble.setMajority(MapItem.Majority.Major);
        user.getNewsFeedsFriendsBurbles().updateBurble(burble) ;
        user.getMyBurblePinnedBurbles().updateBurble(burble) ;
        user.getMyBurblePassedBurbles().updateBurble(burble) ;
        user.getMyBurbleDeletedBurbles().updateBurble(burble) ;
        if (user.getProfileOtherBurblesOptional().isPresent()) {
            user.getProfileOtherBurblesOptional().get().updateBurble(burble) ;
        }
        user.getNearbyBurbles().updateItem(burble) ;

        user.getBurbleDetailActor().updateBurbleCache(burble) ;
    }
    final void updateActorsForDeletedBurble(int eventCode, int parentCode) {
        // Only the two codes are known after a delete, so an empty burble carrying them serves as
        // the match for removal from each list and from the cache.
        Burble burble = Burble.createEmpty(eventCode, parentCode) ;
        burble.setBurbleCode(eventCode);
        user.getNewsFeedsFriendsBurbles().deleteBurble(burble) ;
        user.getMyBurblePinnedBurbles().deleteBurble(burble) ;
        user.getMyBurblePassedBurbles().deleteBurble(burble) ;
        user.getMyBurbleDeletedBurbles().deleteBurble(burble) ;
        if (user.getProfileOtherBurblesOptional().isPresent()) {
            user.getProfileOtherBurblesOptional().get().deleteBurble(burble) ;
        }
        user.getNearbyBurbles().removeItem(burble) ;

        // バベルキャッシュも削除
        user.getBurbleDetailActor().deleteBurbleAndParentCache(burble) ;

        ErrorHandler.logDebug(TAG, burble.toString());
    }
    final void updateActorsForBurbleComments(Burble burble, List<Comment> comments) {
        user.getBurbleDetailActor().updateBurbleCommentCache(burble, comments) ;
    }
    final void updateActorsForDeletedBurbleComments(Burble burble, Comment comment) {
        user.getBurbleDetailActor().deleteBurbleCommentCache(burble, comment) ;
    }

    /**
     * The codes and likes count are copied before the async call, so the callbacks use the values
     * from the moment deletion was requested.
     */
    public void deleteEvents(Burble burble) {
        final int eventCode = burble.getEventCode();
        final int parentCode = burble.getParentCode() ;
        final int likesCount = burble.getLikesCount();

        apiClient.deleteEvents(eventCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        ErrorHandler.logError("EventModel", e);
                        e.printStackTrace();
                        // Server error 4499 gets its own message. Every other failure shows the
                        // generic one.
                        if (ErrorHandler.getErrorCode(e) == 4499) {
                            ErrorHandler.showToast(R.string.error_delete_events_fail_API);
                        } else {
                            ErrorHandler.showToast(R.string.error_delete_events_fail);
                        }
                    }

                    @Override public void onNext(Void aVoid) {
                        // The toast is the first string, then the likes count, then the second
                        // string. A burble with 12 likes gives prefix + "12" + suffix.
                        ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.success_delete_events_1) + likesCount
                                + MyApplication.getAppContext().getString(R.string.success_delete_events_2));
                        // Lists and cache are cleared only after the server confirms the delete.
                        // After a failure they stay untouched.
                        updateActorsForDeletedBurble(eventCode, parentCode) ;
                    }
                });
    }


    /**
     * Unlike deleteEvents, this has no 4499 case and reads strings from the given activity. It
     * closes that activity only after a successful delete.
     */
    public void deletePoppedBurble(final Activity activity, final Burble burble) {
        apiClient.deletePoppedBurble(burble.getEventCode())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        ErrorHandler.logError("EventModel", e);
                        e.printStackTrace();
                        ErrorHandler.showToast(R.string.error_delete_events_fail);
                    }

                    @Override public void onNext(Void aVoid) {
                        ErrorHandler.showToast(activity.getString(R.string.success_delete_events_1) + burble.getLikesCount()
                                + activity.getString(R.string.success_delete_events_2));
                        updateActorsForDeletedBurble(burble.getEventCode(), burble.getParentCode()) ;
                        activity.finish();
                    }
                });
    }

    /**
     * The local like count is raised only after the server answers, and then propagated, so a
     * failed call leaves every copy unchanged.
     */
    public Observable<Void> addLikes(final BurbleDetail burbleDetail) {
        return apiClient.addLikesToBurble(burbleDetail.getBurble().getEventCode())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        burbleDetail.getBurble().addLikes();
                        updateActorsForBurble(burbleDetail.getBurble());
                    }
                }) ;
    }
    /**
     * Mirrors addLikes: the count drops locally only after the server confirms the removal.
     */
    public Observable<Void> deleteLikes(final BurbleDetail burbleDetail) {
        return apiClient.deleteLikesToBurble(burbleDetail.getBurble().getEventCode())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        burbleDetail.getBurble().deleteLikes();
                        updateActorsForBurble(burbleDetail.getBurble());
                    }
                });
    }
    /**
     * Each comment's avatar is loaded synchronously at size 90 inside map, so that blocking work
     * runs on whatever thread the subscriber chose. The cached detail's comments are then updated
     * with the page.
     */
    public Observable<List<Comment>> getEventsReplies(final Burble burble, Comment comment, int start) {
        return apiClient.getEventsReplies(comment, start)
                .map(new Func1<List<Comment>, List<Comment>>() {
                    @Override public List<Comment> call(List<Comment> commentList) {
                        for (Comment comment : commentList) {
                            comment.setAvatarImage(AvatarImageFactory2.getAvatarImageSync(comment.getAvatarCode(), 90));
                        }
                        updateActorsForBurbleComments(burble, commentList) ;

                        return commentList ;
                    }
                }) ;
    }
    /**
     * When the attached photo is a local one, it is uploaded first and the returned name goes into
     * the post. Any other case posts at once with no upload step.
     */
    public Observable<List<Comment>> postEventsReplies (final BurbleDetail burbleDetail, final Comment comment) {
        Observable<Comment> observable ;
        Optional<Photo> optionalPhoto = comment.getPhoto() ;
        if (optionalPhoto.isPresent() && optionalPhoto.get() instanceof PhotoLocal) {
            observable = ((PhotoLocal)optionalPhoto.get()).uploadPhoto(user.getUserMngCd())
                    .flatMap(new Func1<String, Observable<Comment>>() {
                        @Override public Observable<Comment> call(String uploadPhotoName) {
                            return apiClient.postEventsReplies(comment, uploadPhotoName);
                        }
                    }) ;
        } else {
            observable = apiClient.postEventsReplies(comment, "") ;
        }
        return observable
                .map(new Func1<Comment, Comment>() {
                    @Override public Comment call(Comment comment) {
                        comment.setAvatarImage(AvatarImageFactory2.getAvatarImageSync(comment.getAvatarCode(), 90));
                        return comment;
                    }
                })
                .toList()
                .doOnNext(new Action1<List<Comment>>() {
                    @Override public void call(List<Comment> commentList) {
                        // The count rises before the burble is propagated, so the lists and cache
                        // receive the new total.
                        burbleDetail.getBurble().increaseCommentsCount() ;
                        updateActorsForBurble(burbleDetail.getBurble()) ;
                        updateActorsForBurbleComments(burbleDetail.getBurble(), commentList) ;
                    }
                })
                ;
    }
    /**
     * On success the comment count drops, the comment leaves this detail's list, and the cached
     * detail loses it too. On failure only a toast is shown.
     */
    public void deleteEventReplies(final BurbleDetail burbleDetail, final Comment comment) {
        apiClient.deleteEventReplies(comment)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        ErrorHandler.logError("EventModel", e);
                        e.printStackTrace();
                        ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error_delete_events_replies_fail));
                    }

                    @Override public void onNext(Void aVoid) {
                        ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.success_delete_events_replies));
                        burbleDetail.getBurble().decreaseCommentsCount();
                        burbleDetail.getComments().remove(comment) ;
                        updateActorsForBurble(burbleDetail.getBurble()) ;
                        updateActorsForDeletedBurbleComments(burbleDetail.getBurble(), comment) ;
                    }
                });
    }
    /**
     * The local report count rises only after the server accepts the report. The change is not
     * propagated to other lists.
     */
    public Observable<Void> reportBurble(final Burble burble) {
        return apiClient.postReportBurble(burble)
                .doOnNext(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        burble.increaseReportCount();
                    }
                }) ;
    }
    /**
     * Same pattern as reportBurble, applied to a single comment.
     */
    public Observable<Void> reportComment(final Comment comment) {
        return apiClient.postReportComment(comment)
                .doOnNext(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        comment.increaseReportCount();
                    }
                }) ;
    }

    /**
     * Returns whatever the notice service reports for marking this event code read.
     */
    public int eventRead(Burble burble) {
        return user.getNoticeService().updateBurbleRead(burble.getEventCode()) ;
    }

    // バベル詳細のナビゲーションを行う
    public static void goBurbleDetailView(Context context, Burble startBurble) {
        // The null argument selects the list-type overload, with no list type.
        goBurbleDetailView(context, null, startBurble) ;
    }
    /**
     * The start burble must implement Parcelable or the cast throws. The list is copied into an
     * ArrayList because the intent's array-list extra needs one, and a null list throws during
     * that copy.
     */
    public static void goBurbleDetailView(Context context, Burble startBurble, List<Burble> listOfAllBurbles) {
        Intent intent = new Intent(MyApplication.getAppContext(), BurbleDetailViewPagerActivity.class);
        intent.putExtra(BurbleDetailViewPagerActivity.EXTRA_START_BURBLE, (Parcelable) startBurble);
        intent.putParcelableArrayListExtra(BurbleDetailViewPagerActivity.EXTRA_ALL_BURBLE_LISTS, new ArrayList<Burble>(listOfAllBurbles));
        context.startActivity(intent);
    }
    public static void goBurbleDetailView(Context context, BurbleDetailViewPagerActivity.BurbleListType burbleListType, Burble startBurble) {
        Intent intent = new Intent(MyApplication.getAppContext(), BurbleDetailViewPagerActivity.class);
        intent.putExtra(BurbleDetailViewPagerActivity.EXTRA_START_BURBLE, (Parcelable) startBurble);
        intent.putExtra(BurbleDetailViewPagerActivity.BurbleListTypeKey, burbleListType);
        context.startActivity(intent);
    }

    // バベルをシェアする
    public static void shareBurbleToOtherApps(Context context, Burble burble){
        // A null burble opens nothing.
        if (burble != null) {
            String burbleContent = burble.getContent() ;
            String burbleDetailUrl = getBurbleDetailUrl(burble);
            // The shared text is the link, a newline, then the burble's content.
            String shareString = burbleDetailUrl + "\n" + burbleContent;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getAppContext().getString(R.string.text_share_burble_subject));
            intent.putExtra(Intent.EXTRA_TEXT, shareString);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser makes the user pick a target app.
            context.startActivity(Intent.createChooser(intent, MyApplication.getAppContext().getString(R.string.text_share_burble_title)));
        }
    }
    // 共有のバベルのURLを作成
    private static String getBurbleDetailUrl(Burble burble) {
        URLEncrypter urlEncrypter = new URLEncrypter() ;
        // The link carries an encrypted token built from the event code and parent code, not the
        // raw codes.
        String code = urlEncrypter.encryptSharingBurbleCode(burble.getEventCode(), burble.getParentCode()) ;
        return "http://m.share-host.example/post/view/" + code ;
    }
}
