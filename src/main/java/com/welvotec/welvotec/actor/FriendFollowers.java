/*
 * Supplies the follower list to the friend-list actor. Unlike blocked users and followings, a
 * server load always calls the API, with no sync-time check. Each server result is stored before
 * it is emitted: the sync time is refreshed, then the server list and the locally stored followers
 * missing from it are handed together to the friend store.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.google.common.base.Optional;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.Observable;
import rx.functions.Func1;

public class FriendFollowers extends FriendListBaseActor {

  protected FriendFollowers(User user) {
    super(user);
  }

  @Override
  Observable<List<Friend>> getFriendsFromServer() {
    Observable<List<Friend>> result;
    result = getFollowersFromServer();
    return result;
  }

  @Override
  Observable<List<Friend>> getFriendsFromLocal() {
    return Observable.just(getFollowersFromLocal());
  }

  private Observable<List<Friend>> getFollowersFromServer() {
    Func1<List<Friend>, List<Friend>> fetchFriendsFromServer = new Func1<List<Friend>, List<Friend>>() {
      @Override
      public List<Friend> call(List<Friend> followersFromServer) {
        updateLocalDatabase(followersFromServer);
        return followersFromServer;
      }
    };
    return user.getApiClient().getFriends(Optional.of(Const.Relationship.Follower))
      .map(fetchFriendsFromServer);
  }

  /**
   * Step1. APP_FRIENDS_SYNC_TIME 업데이트
   * Step2. 신규 팔로워들 Insert
   * Step3. 서버 목록에 없는 기존 로컬 팔로워들을 함께 전달한다.
   */
  final void updateLocalDatabase(List<Friend> followersFromServer) {
    // This runs before the diff, so the sync time has already moved forward if the store call
    // below throws.
    user.getSettings().updateFriendsSyncTime(WelvoTecDateTime.getCurrentTimeLong());   // Step1

    // Both sets compare only user codes, so Friend objects with equal codes count as one whatever
    // their other fields. For example, local codes 1, 2, 3 and server codes 2, 3, 4 leave
    // localFriends holding only code 1.
    Set<Friend> localFriends = new TreeSet<>(new Comparator<Friend>() {
      @Override
      public int compare(Friend r1, Friend r2) {
        return Integer.valueOf(r1.getUserCode()).compareTo(r2.getUserCode());
      }
    });
    localFriends.addAll(getFollowersFromLocal());

    Set<Friend> newFollowersFromServer = new TreeSet<>(new Comparator<Friend>() {
      @Override
      public int compare(Friend r1, Friend r2) {
        return Integer.valueOf(r1.getUserCode()).compareTo(r2.getUserCode());
      }
    });

    newFollowersFromServer.addAll(followersFromServer);

    localFriends.removeAll(newFollowersFromServer);


    user.getFriendService().insertFriends(
      followersFromServer,
      localFriends
    );
  }

  private List<Friend> getFollowersFromLocal() {
    return user.getFriendService().selectFriends(Const.Relationship.Follower);
  }

}
