/*
 * Keeps friend relationships consistent across the server, the local friend store and the user's
 * three in-memory lists (followings, followers, blocked). A relationship change first calls the
 * API. Only on success does updateFollowRelationOfLocal rewrite the Friend's relationship, adjust
 * each list and persist or delete the row, and after that the optional callback runs. Avatar
 * changes are saved, and then all three lists re-read the local database.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class FriendManager {
  private final String TAG = this.getClass().getName();

  User user;
  private RetrofitClient apiClient;
  private boolean isUpdating = false;

  protected FriendManager(User user) {
    this.user = user;
    this.apiClient = user.getApiClient();
  }


  public Friend getFriend(Integer friendUserCode) {
    return user.getFriendService().selectFriend(friendUserCode);
  }

  public void deleteFriendFromLocal(int leaveUserCode) {
    user.getFriendService().deleteFriend(leaveUserCode);
  }


  public void putFriendsRelation(final Friend friend, final Const.Follow follow,
                                 final Func0 callbackAction) {
    // The request runs on a new thread, but results are observed on the Android main thread, so
    // the local updates, toasts and callback all happen there.
    apiClient.putFriendsRelation(friend.getUserCode(), follow)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<Void>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          ErrorHandler.logError(getClass().getName(), "putFriendsRelation error");

          // When the response reason is "4419", the friend's code is passed to
          // user.handleLeavesUser. Any other failure shows the generic follow error, and so does
          // one with no response.
          if(e instanceof RetrofitError && ((RetrofitError)e).getResponse() != null
                  && ((RetrofitError)e).getResponse().getReason().equals("4419")){
                ErrorHandler.showToast(R.string.error_leaves_user);
                user.handleLeavesUser(friend.getUserCode());
          }else{
            ErrorHandler.showToast(R.string.error_follow_putFriendsRelation);
          }


        }

        @Override
        public void onNext(Void aVoid) {
          updateFollowRelationOfLocal(friend, follow);  // Local 정보 업데이트 루틴 호출
          if (callbackAction != null) {
            callbackAction.call();            // Local 정보 업데이트 후에 특별히 더 수행할 일이 있다면
          }
        }
      });
  }

  final void updateFollowRelationOfLocal(Friend friend, Const.Follow follow) {
    // Mutates the passed Friend before touching the lists. The followers list is only updated in
    // place, never added to or removed from. Follow and UnBlockAndFollow end the same way, as
    // Following and kept in the store. UnFollow and UnBlock both set None and delete the stored
    // row. Block keeps the row with the Block relationship.
    switch (follow) {
      case Follow:
        friend.setRelationship(Const.Relationship.Following);
        user.getFriendFollowings().putFriend(friend);
        user.getFriendFollowers().updateFriend(friend);
        user.getFriendBlocked().deleteFriend(friend);
        user.getFriendService().insertFriend(friend);
        break;
      case UnFollow:
        friend.setRelationship(Const.Relationship.None);
        user.getFriendFollowings().deleteFriend(friend);
        user.getFriendFollowers().updateFriend(friend);
        user.getFriendBlocked().deleteFriend(friend);
        user.getFriendService().deleteFriend(friend.getUserCode()); // 언팔로우 했기 때문에...
        break;
      case Block:
        friend.setRelationship(Const.Relationship.Block);
        user.getFriendFollowings().deleteFriend(friend);
        user.getFriendFollowers().updateFriend(friend);
        user.getFriendBlocked().putFriend(friend);
        user.getFriendService().insertFriend(friend);
        break;
      case UnBlock:
        friend.setRelationship(Const.Relationship.None);
        user.getFriendFollowings().deleteFriend(friend);
        user.getFriendFollowers().updateFriend(friend);
        user.getFriendBlocked().deleteFriend(friend);
        user.getFriendService().deleteFriend(friend.getUserCode());  // 언차단 했으니까 친구목록에서 삭제.
        break;
      case UnBlockAndFollow:
        friend.setRelationship(Const.Relationship.Following);
        user.getFriendFollowings().putFriend(friend);
        user.getFriendFollowers().updateFriend(friend);
        user.getFriendBlocked().deleteFriend(friend);
        user.getFriendService().insertFriend(friend);
        break;
      default:
        break;
    }
  }


  public void updateKnownFriendInfo(Avatar representFriend) {
    // Only avatars classified as Normal are written to the avatar store. The three lists are
    // refreshed either way.
    switch (AvatarImageFactory2.getCitizenType(representFriend.getAvatarCode())) {
      case Normal:
        user.getAvatarService().updateAvatar(representFriend);
        break;
      default:
        break;
    }

    // 변경된 정보를 Friend 리스트에 반영
    user.getFriendFollowings().upsyncFromLocalDB();
    // These upsyncs only merge local rows into each map. Entries already shown are replaced by
    // code, not removed.
    user.getFriendFollowers().upsyncFromLocalDB();
    user.getFriendBlocked().upsyncFromLocalDB();
  }


  public boolean isBlock(Integer refCode) {
    return user.getFriendService().isBlock(refCode);
  }

  /**
   * isUpdating changes only through setUpdate and clearUpdate, and isUpdate only reads it.
   */
  public void setUpdate(){
    isUpdating = true;
  }

  public void clearUpdate(){
    isUpdating = false;
  }

  public boolean isUpdate(){
    return isUpdating;
  }

}
