/*
 * Supplies the blocked-user list to the shared friend-list actor, which calls getFriendsFromServer
 * or getFriendsFromLocal and merges whatever list they emit. A server fetch asks the API for the
 * Block relationship and writes the result into the local friend store before passing it on.
 * Otherwise the list is read from that store. Whether the server is asked depends on the friends
 * sync time in the user's settings, which this class reads but never updates.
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

public class FriendBlocked extends FriendListBaseActor {


  protected FriendBlocked(User user) {
    super(user);
  }

  @Override
  Observable<List<Friend>> getFriendsFromServer() {
    Observable<List<Friend>> result;
    // When the shared sync time is recent, the locally stored Block rows are emitted instead and
    // no request is made.
    if (needToUpdateFollowingsFromServer()) {
      result = getBlockedFromServer();
    } else {
      result = Observable.just(getBlockedUsersFromLocal());
    }
    return result;
  }

  @Override
  Observable<List<Friend>> getFriendsFromLocal() {
    return Observable.just(getBlockedUsersFromLocal());
  }

  private Observable<List<Friend>> getBlockedFromServer() {
    Func1<List<Friend>, List<Friend>> fetchFriendsFromServer
      = new Func1<List<Friend>, List<Friend>>() {
      @Override
      public List<Friend> call(List<Friend> blockedFromServer) {
        updateLocalDatabase(blockedFromServer);
        return blockedFromServer;
      }
    };
    return user.getApiClient().getFriends(Optional.of(Const.Relationship.Block))
      .map(fetchFriendsFromServer);
  }

  final void updateLocalDatabase(List<Friend> blockedFromServer) {
    user.getFriendService().insertFriends(blockedFromServer);
  }

  private List<Friend> getBlockedUsersFromLocal() {
    return user.getFriendService().selectFriends(Const.Relationship.Block);
  }


  private boolean needToUpdateFollowingsFromServer() {
    boolean result = false;
    Settings settings = user.getSettings();
    ErrorHandler.logDebug(this.getClass().getName(), "" + settings.getAPP_FRIENDS_SYNC_TIME());
    // A stored time of 0 counts as never synced. Otherwise the elapsed milliseconds are divided by
    // 1000 and must exceed 604800 seconds (seven days), so a sync exactly 604800 seconds ago still
    // counts as fresh.
    if (settings.getAPP_FRIENDS_SYNC_TIME() == 0) {
      result = true;
    } else if ((WelvoTecDateTime.getCurrentTimeLong() - settings.getAPP_FRIENDS_SYNC_TIME()) / 1000 >
      604800L) {
      result = true;
    }
    return result;
  }
}
