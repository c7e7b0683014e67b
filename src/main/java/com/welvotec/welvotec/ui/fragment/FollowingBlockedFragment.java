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
 * Blocked tab: the users I blocked, from the FriendBlocked actor, filtered by a name keyword.
 */
public class FollowingBlockedFragment extends AuthenticatedFragment {

    String TAG = getClass().getName();
    User user;

    EditText edit_search_blocked;
    View button_search_blocked;
    View btn_clear_text_blocked;
    SwipeRefreshLayoutWelvoTec swipe_refresh_blocked;
    ListView list_blocked;
    FollowingListAdapter blockedListAdapter;

    private Subscription blockedSubscription;
    /**
     * The whole list last published by the actor; the keyword only narrows what is shown.
     */
    private ArrayList<Friend> blocked = new ArrayList<>();

    public FollowingBlockedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_blocked, container, false);

        edit_search_blocked = (EditText) view.findViewById(R.id.edit_search_blocked);
        button_search_blocked = view.findViewById(R.id.button_search_blocked);
        btn_clear_text_blocked = view.findViewById(R.id.btn_clear_text_blocked);
        swipe_refresh_blocked = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh_blocked);
        list_blocked = (ListView) view.findViewById(R.id.list_blocked);

        blockedListAdapter = new FollowingListAdapter(getActivity(), FollowingTab.BLOCKED);
        list_blocked.setAdapter(blockedListAdapter);

        swipe_refresh_blocked.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBlocked();
            }
        });

        button_search_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search_blocked.getWindowToken(), 0);
                showBlocked();
            }
        });

        btn_clear_text_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search_blocked.setText("");
                showBlocked();
            }
        });

        return view;
    }

    @Override
    public void onLogin(User user) {
        this.user = user;
        if (blockedSubscription != null && !blockedSubscription.isUnsubscribed()) {
            blockedSubscription.unsubscribe();
        }

        // The actor publishes from worker threads, so the list is handed over on the main thread.
        blockedSubscription = user.getFriendBlocked().getCurrentFriends()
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
                        blocked = friends;
                        showBlocked();
                        swipe_refresh_blocked.setRefreshing(false);
                    }
                });

        loadBlocked();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (blockedSubscription != null && !blockedSubscription.isUnsubscribed())
            blockedSubscription.unsubscribe();
    }

    final void loadBlocked() {
        user.getFriendBlocked().loadFriendsFromServer(blockedError);
    }

    /**
     * Shows the friends whose name holds the keyword (case ignored); an empty keyword shows all.
     */
    final void showBlocked() {
        if (blocked.isEmpty()) {
            blockedListAdapter.setNoFriendToTrue();
            return;
        }
        String keyword = edit_search_blocked.getText().toString().trim().toLowerCase();
        ArrayList<Friend> found = new ArrayList<>();
        for (Friend friend : blocked) {
            if (friend.getName().toLowerCase().contains(keyword)) {
                found.add(friend);
            }
        }
        if (found.isEmpty()) {
            blockedListAdapter.setNoSearchResultToTrue();
        } else {
            blockedListAdapter.setData(found);
        }
    }

    final ErrorExecutor blockedError = new ErrorExecutor() {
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
                            blockedListAdapter.setHaveProblemToTrue();
                            swipe_refresh_blocked.setRefreshing(false);
                        }
                    });
        }
    };
}
