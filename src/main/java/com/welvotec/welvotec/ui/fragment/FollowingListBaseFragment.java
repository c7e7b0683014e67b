/*
 * Shows one tab of the following screen: a friend list that an actor publishes, narrowed by a
 * typed name keyword. onCreateView wires the search, clear and pull-to-refresh controls. onLogin
 * then subscribes to the actor's current list on the main thread and asks the actor to load from
 * the server. Each published list is kept whole in friends, and showFriends filters it into the
 * adapter. Load failures come back through friendsError, which marks a problem and stops the
 * spinner. The views built in onCreateView are used by onNext and the error handler, so they must
 * exist when a list or an error arrives.
 */
package com.welvotec.welvotec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.welvotec.actor.FriendListBaseActor;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.adapter.FollowingListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFragment.FollowingTab;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One tab of FollowingFragment: a friend list actor's list, filtered by a name keyword. Each tab
 * gives its list, its layout and the ids of the search box, search and clear buttons, refresh
 * layout and list in it.
 */
public abstract class FollowingListBaseFragment extends AuthenticatedFragment {

    /**
     * Tag for error logs: the concrete subclass's class name, so each tab logs under its own name.
     */
    String TAG = getClass().getName();
    /**
     * Set by onLogin and read by loadFriends to pick the actor; it is null until the first login.
     */
    User user;

    /**
     * Handed to the adapter, which is built for this tab.
     */
    private final FollowingTab tab;
    private final int layoutId;
    private final int editSearchId;
    private final int buttonSearchId;
    private final int btnClearTextId;
    private final int swipeRefreshId;
    private final int listId;

    EditText edit_search;
    View button_search;
    View btn_clear_text;
    SwipeRefreshLayoutWelvoTec swipe_refresh;
    ListView list_friends;
    FollowingListAdapter friendListAdapter;

    /**
     * The feed subscribed in onLogin. It is ended before a new one is made and when the view goes,
     * so at most one is live.
     */
    private Subscription friendsSubscription;
    /**
     * The whole list last published by the actor; the keyword only narrows what is shown.
     */
    private ArrayList<Friend> friends = new ArrayList<>();

    /**
     * Subclasses fix the layout and the view ids. onCreateView looks each id up in the inflated
     * layout, so the ids must belong to that layout and have the view types cast there (EditText,
     * SwipeRefreshLayoutWelvoTec, ListView).
     */
    FollowingListBaseFragment(FollowingTab tab, int layoutId, int editSearchId, int buttonSearchId,
                              int btnClearTextId, int swipeRefreshId, int listId) {
        this.tab = tab;
        this.layoutId = layoutId;
        this.editSearchId = editSearchId;
        this.buttonSearchId = buttonSearchId;
        this.btnClearTextId = btnClearTextId;
        this.swipeRefreshId = swipeRefreshId;
        this.listId = listId;
    }

    /**
     * The actor whose list this tab shows.
     */
    abstract FriendListBaseActor getFriendList(User user);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        edit_search = (EditText) view.findViewById(editSearchId);
        button_search = view.findViewById(buttonSearchId);
        btn_clear_text = view.findViewById(btnClearTextId);
        swipe_refresh = (SwipeRefreshLayoutWelvoTec) view.findViewById(swipeRefreshId);
        list_friends = (ListView) view.findViewById(listId);

        friendListAdapter = new FollowingListAdapter(getActivity(), tab);
        list_friends.setAdapter(friendListAdapter);

        // A pull only starts a server load; the spinner stops when onNext delivers a list or
        // friendsError reports a failure.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFriends();
            }
        });

        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the search box's keyboard, then filters with what was typed.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                showFriends();
            }
        });

        btn_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box empties the keyword, so showFriends then shows the whole list.
                edit_search.setText("");
                showFriends();
            }
        });

        return view;
    }

    @Override
    public void onLogin(User user) {
        // Ending the previous feed first keeps a second login from leaving two feeds writing into
        // the same list.
        this.user = user;
        if (friendsSubscription != null && !friendsSubscription.isUnsubscribed()) {
            friendsSubscription.unsubscribe();
        }

        // The actor publishes from worker threads, so the list is handed over on the main thread.
        friendsSubscription = getFriendList(user).getCurrentFriends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Friend>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(ArrayList<Friend> friendList) {
                        // Replaces the whole list, then applies the current keyword to it again.
                        friends = friendList;
                        showFriends();
                        swipe_refresh.setRefreshing(false);
                    }
                });

        // Every login starts a fresh server load once the feed is in place.
        loadFriends();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the feed here keeps onNext from touching the views of a destroyed layout.
        if (friendsSubscription != null && !friendsSubscription.isUnsubscribed())
            friendsSubscription.unsubscribe();
    }

    /**
     * No result comes back from this call: a loaded list arrives through the feed from onLogin,
     * and a failure through friendsError. It needs onLogin to have set user.
     */
    final void loadFriends() {
        getFriendList(user).loadFriendsFromServer(friendsError);
    }

    /**
     * Shows the friends whose name holds the keyword (case ignored); an empty keyword shows all.
     */
    final void showFriends() {
        // Having no friends at all wins over the keyword: the adapter shows its no-friend state
        // even when a keyword is typed.
        if (friends.isEmpty()) {
            friendListAdapter.setNoFriendToTrue();
            return;
        }
        // Example: a typed " Kim " becomes "kim" and matches "Kimberly" and "Joakim". An empty box
        // gives "", which every name contains, so every friend is shown.
        String keyword = edit_search.getText().toString().trim().toLowerCase();
        ArrayList<Friend> found = new ArrayList<>();
        for (Friend friend : friends) {
            if (friend.getName().toLowerCase().contains(keyword)) {
                found.add(friend);
            }
        }
        // Names exist but none match, so the adapter shows its no-result state. setData is only
        // ever called here with a non-empty list.
        if (found.isEmpty()) {
            friendListAdapter.setNoSearchResultToTrue();
        } else {
            friendListAdapter.setData(found);
        }
    }

    /**
     * Failure handler passed to the actor's load. Process errors and network errors both end in
     * commonError, so every failure looks the same on screen.
     */
    final ErrorExecutor friendsError = new ErrorExecutor() {
        @Override
        protected void processError(User user, int errorCode) {
            commonError(user);
        }

        @Override
        protected void networkError(User user) {
            commonError(user);
        }

        @Override
        protected void commonError(User user) {
            // The base handling runs first, on the thread that reported the error.
            super.commonError(user);

            // Errors arrive on the loading thread, so the views are changed on the main thread.
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Integer temp) {
                            // Shows the adapter's problem state and stops a spinner started by a
                            // pull.
                            friendListAdapter.setHaveProblemToTrue();
                            swipe_refresh.setRefreshing(false);
                        }
                    });
        }
    };
}
