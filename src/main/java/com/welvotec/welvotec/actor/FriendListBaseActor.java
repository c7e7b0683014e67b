/*
 * Holds one friend list in memory and publishes it to observers. Subclasses provide a local source
 * and a server source. Each list they emit is merged into a map keyed by user code, so a later
 * entry with the same code replaces the earlier one. The whole map is then sorted by name and
 * pushed through a BehaviorSubject. Single-friend edits made from outside also republish the list.
 */
package com.welvotec.welvotec.actor;

import android.util.SparseArray;

import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.util.CollectionConverter;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class FriendListBaseActor {
  protected final String TAG = this.getClass().getSimpleName();

  protected User user;
  /**
   * It starts with an empty list, so a new subscriber gets a list at once, before any load
   * finishes.
   */
  private BehaviorSubject<ArrayList<Friend>> currentFriends = BehaviorSubject.create(new ArrayList<Friend>());
  private SparseArray<Friend> friendsMap = new SparseArray<>();

  protected FriendListBaseActor(User user) {
    this.user = user;
    // This is called from the base constructor, so a subclass's getFriendsFromLocal runs before
    // that subclass's constructor body does.
    upsyncFromLocalDB();
  }

  public Observable<ArrayList<Friend>> getCurrentFriends() {
    return currentFriends.asObservable();
  }

  public synchronized void loadFriendsFromServer(final ErrorExecutor errorExecutor) {
    // The clear happens on the calling thread. Observers keep the previously published list until
    // the result is merged and republished, and entries absent from that result are dropped.
    friendsMap.clear();

    getFriendsFromServer().subscribeOn(Schedulers.newThread())
      .subscribe(new Observer<List<Friend>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          ErrorHandler.logError(TAG, e);
          // Errors go to the caller-supplied executor, and nothing is republished.
          errorExecutor.throwError(user, e);
        }

        @Override
        public void onNext(List<Friend> friendList) {
          addAndUpdateFriendList(friendList);
        }
      });
  }

  abstract Observable<List<Friend>> getFriendsFromServer();

  final synchronized void addAndUpdateFriendList(List<Friend> friendList) {
    for (Friend curFriend : friendList) {
      friendsMap.put(curFriend.getUserCode(), curFriend);
    }
    publishFriends();
  }


  /**
   * 외부에서 인위적으로 Friend 추가 할때
   */
  public synchronized void putFriend(Friend friend) {
    friendsMap.put(friend.getUserCode(), friend);
    publishFriends();
  }


  /**
   * 현재 friendsMap에 저장된 간단정보로 나중에 추가된 상세정보를 업데이트하는 함수
   */
  public synchronized void updateFriend(Friend friend) {
    // Only an entry that is already present is replaced; a friend missing from this list is
    // ignored and is not added.
    if (friendsMap.indexOfKey(friend.getUserCode()) >= 0) {
      friendsMap.put(friend.getUserCode(), friend);
      publishFriends();
    }
  }


  public synchronized void deleteFriend(Friend friend) {
    if (friendsMap.indexOfKey(friend.getUserCode()) >= 0) {
      friendsMap.remove(friend.getUserCode());
      publishFriends();
    }
  }

  /**
   * 내 LocalDatabase에서 UI적으로 표시돼야하는 정보를 가져와서 현재 알고있는 데이터와 싱크하여 보여주는 기능
   */
  public void upsyncFromLocalDB() {
    getFriendsFromLocal().subscribeOn(Schedulers.newThread())
      .subscribe(new Observer<List<Friend>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          ErrorHandler.logError(TAG, e);
        }

        @Override
        public void onNext(List<Friend> friendList) {
          addAndUpdateFriendList(friendList);
        }
      });
  }

  abstract Observable<List<Friend>> getFriendsFromLocal();


  /**
   * friendsMap의 데이터를 이름순으로 정렬한 뒤 currentFriends로 publish하여 UI에 표시되도록 한다.
   */
  public synchronized void publishFriends() {
    ArrayList<Friend> friendsListForUi = CollectionConverter.friendSparseArrayToList(friendsMap);
    Collections.sort(friendsListForUi, new Comparator<Friend>() {
      @Override
      public int compare(Friend r1, Friend r2) {
        // This is case-sensitive String ordering, so "Bob" sorts before "alice" because uppercase
        // letters have lower character codes.
        return r1.getName().compareTo(r2.getName());
      }
    });
    currentFriends.onNext(friendsListForUi);
  }
}
