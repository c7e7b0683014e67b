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
 * Following tab: the users I follow, from the FriendFollowings actor, filtered by a name keyword.
 */
public class FollowingFollowingFragment extends AuthenticatedFragment {

    String TAG = getClass().getName();
    User user;

    EditText edit_search_following;
    View button_search_following;
    View btn_clear_text_following;
    SwipeRefreshLayoutWelvoTec swipe_refresh_following;
    ListView list_following;
    FollowingListAdapter followingListAdapter;

    private Subscription followingsSubscription;
    /**
     * The whole list last published by the actor; the keyword only narrows what is shown.
     */
    private ArrayList<Friend> followings = new ArrayList<>();

    public FollowingFollowingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_following, container, false);

        edit_search_following = (EditText) view.findViewById(R.id.edit_search_following);
        button_search_following = view.findViewById(R.id.button_search_following);
        btn_clear_text_following = view.findViewById(R.id.btn_clear_text_following);
        swipe_refresh_following = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh_following);
        list_following = (ListView) view.findViewById(R.id.list_following);

        followingListAdapter = new FollowingListAdapter(getActivity(), FollowingTab.FOLLOWING);
        list_following.setAdapter(followingListAdapter);

        swipe_refresh_following.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowings();
            }
        });

        button_search_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search_following.getWindowToken(), 0);
                showFollowings();
            }
        });

        btn_clear_text_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search_following.setText("");
                showFollowings();
            }
        });

        return view;
    }

    @Override
    public void onLogin(User user) {
        this.user = user;
        if (followingsSubscription != null && !followingsSubscription.isUnsubscribed()) {
            followingsSubscription.unsubscribe();
        }

        // The actor publishes from worker threads, so the list is handed over on the main thread.
        followingsSubscription = user.getFriendFollowings().getCurrentFriends()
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
                        followings = friends;
                        showFollowings();
                        swipe_refresh_following.setRefreshing(false);
                    }
                });

        loadFollowings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (followingsSubscription != null && !followingsSubscription.isUnsubscribed())
            followingsSubscription.unsubscribe();
    }

    final void loadFollowings() {
        user.getFriendFollowings().loadFriendsFromServer(followingsError);
    }

    /**
     * Shows the friends whose name holds the keyword (case ignored); an empty keyword shows all.
     */
    final void showFollowings() {
        if (followings.isEmpty()) {
            followingListAdapter.setNoFriendToTrue();
            return;
        }
        String keyword = edit_search_following.getText().toString().trim().toLowerCase();
        ArrayList<Friend> found = new ArrayList<>();
        for (Friend friend : followings) {
            if (friend.getName().toLowerCase().contains(keyword)) {
                found.add(friend);
            }
        }
        if (found.isEmpty()) {
            followingListAdapter.setNoSearchResultToTrue();
        } else {
            followingListAdapter.setData(found);
        }
    }

    final ErrorExecutor followingsError = new ErrorExecutor() {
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
                            followingListAdapter.setHaveProblemToTrue();
                            swipe_refresh_following.setRefreshing(false);
                        }
                    });
        }
    };
}
