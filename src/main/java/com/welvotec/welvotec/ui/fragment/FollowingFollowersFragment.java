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

import com.welvotec.welvotec.R;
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
 * Followers tab: the users who follow me, from the FriendFollowers actor, filtered by a name keyword.
 */
public class FollowingFollowersFragment extends AuthenticatedFragment {

    String TAG = getClass().getName();
    User user;

    EditText edit_search_followers;
    View button_search_followers;
    View btn_clear_text_followers;
    SwipeRefreshLayoutWelvoTec swipe_refresh_followers;
    ListView list_followers;
    FollowingListAdapter followersListAdapter;

    private Subscription followersSubscription;
    /**
     * The whole list last published by the actor; the keyword only narrows what is shown.
     */
    private ArrayList<Friend> followers = new ArrayList<>();

    public FollowingFollowersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_followers, container, false);

        edit_search_followers = (EditText) view.findViewById(R.id.edit_search_followers);
        button_search_followers = view.findViewById(R.id.button_search_followers);
        btn_clear_text_followers = view.findViewById(R.id.btn_clear_text_followers);
        swipe_refresh_followers = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh_followers);
        list_followers = (ListView) view.findViewById(R.id.list_followers);

        followersListAdapter = new FollowingListAdapter(getActivity(), FollowingTab.FOLLOWERS);
        list_followers.setAdapter(followersListAdapter);

        swipe_refresh_followers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowers();
            }
        });

        button_search_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search_followers.getWindowToken(), 0);
                showFollowers();
            }
        });

        btn_clear_text_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search_followers.setText("");
                showFollowers();
            }
        });

        return view;
    }

    @Override
    public void onLogin(User user) {
        this.user = user;
        if (followersSubscription != null && !followersSubscription.isUnsubscribed()) {
            followersSubscription.unsubscribe();
        }

        // The actor publishes from worker threads, so the list is handed over on the main thread.
        followersSubscription = user.getFriendFollowers().getCurrentFriends()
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
                    public void onNext(ArrayList<Friend> friends) {
                        followers = friends;
                        showFollowers();
                        swipe_refresh_followers.setRefreshing(false);
                    }
                });

        loadFollowers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (followersSubscription != null && !followersSubscription.isUnsubscribed())
            followersSubscription.unsubscribe();
    }

    final void loadFollowers() {
        user.getFriendFollowers().loadFriendsFromServer(followersError);
    }

    /**
     * Shows the friends whose name holds the keyword (case ignored); an empty keyword shows all.
     */
    final void showFollowers() {
        if (followers.isEmpty()) {
            followersListAdapter.setNoFriendToTrue();
            return;
        }
        String keyword = edit_search_followers.getText().toString().trim().toLowerCase();
        ArrayList<Friend> found = new ArrayList<>();
        for (Friend friend : followers) {
            if (friend.getName().toLowerCase().contains(keyword)) {
                found.add(friend);
            }
        }
        if (found.isEmpty()) {
            followersListAdapter.setNoSearchResultToTrue();
        } else {
            followersListAdapter.setData(found);
        }
    }

    final ErrorExecutor followersError = new ErrorExecutor() {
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
                            followersListAdapter.setHaveProblemToTrue();
                            swipe_refresh_followers.setRefreshing(false);
                        }
                    });
        }
    };
}
