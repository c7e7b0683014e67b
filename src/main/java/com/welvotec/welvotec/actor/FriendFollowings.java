/*
 * Supplies the list of users the current user follows. A server load calls the API only when the
 * friends sync time is unset or more than seven days old; otherwise it re-emits the stored
 * following rows. Fetched rows are inserted after the sync time is refreshed. That refresh also
 * postpones the blocked list's next fetch, because the blocked list checks the same setting.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FriendFollowings extends FriendListBaseActor {

  protected FriendFollowings(User user) {
    super(user);
  }

  @Override
  Observable<List<Friend>> getFriendsFromServer() {
    Observable<List<Friend>> result;
    if (needToUpdateFollowingsFromServer()) {
      result = getFollowingsFromServer();
    } else {
      result = Observable.just(getFollowingsFromLocal());
    }
    return result;
  }

  private Observable<List<Friend>> getFollowingsFromServer() {
    Func1<List<Friend>, List<Friend>> fetchFriendsFromServer = new Func1<List<Friend>, List<Friend>>() {
      @Override
      public List<Friend> call(List<Friend> friendsFromServer) {
        updateLocalDatabase(friendsFromServer);
        return friendsFromServer;
      }
    };

    return user.getApiClient().getFriends(Optional.of(Const.Relationship.Following))
      .map(fetchFriendsFromServer);
  }

  /**
   * Step1. APP_FRIENDS_SYNC_TIME 업데이트
   * Step2. 신규 친구들 Insert
   * Step3. 팔로잉하고있었으나 서버로 부터 받은 정보에서는 언팔로우가 되었다면, BurbleCity를 언팔로우함으로 업데이트 한다.
   */
  final void updateLocalDatabase(List<Friend> friendsFromServer) {
    user.getSettings().updateFriendsSyncTime(WelvoTecDateTime.getCurrentTimeLong());   // Step1
    // Each server row is inserted on its own. Local following rows that are missing from the
    // server result are left as they are.
    for (Friend curFriend : friendsFromServer) {
      user.getFriendService().insertFriend(curFriend);              // Step2
    }
    // Step3은 미구현
  }

  @Override
  Observable<List<Friend>> getFriendsFromLocal() {
    return Observable.just(getFollowingsFromLocal());
  }

  private List<Friend> getFollowingsFromLocal() {
    return user.getFriendService().selectFriends(Const.Relationship.Following);
  }


  /**
   * APP_FRIENDS_SYNC_TIME이 없다면 (현재로부터) 1주일 이 지났다면
   */
  private boolean needToUpdateFollowingsFromServer() {
    boolean result = false;
    Settings settings = user.getSettings();
    ErrorHandler.logDebug(this.getClass().getName(), "" + settings.getAPP_FRIENDS_SYNC_TIME());
    // This is the same rule as the blocked list. Zero forces a fetch; otherwise the elapsed
    // milliseconds divided by 1000 must exceed 604800, so 604801 seconds since the last sync
    // triggers the API call.
    if (settings.getAPP_FRIENDS_SYNC_TIME() == 0) {
      result = true;
    } else if ((WelvoTecDateTime.getCurrentTimeLong() - settings.getAPP_FRIENDS_SYNC_TIME()) / 1000 >
      604800L) {
      result = true;
    }
    return result;
  }
}
