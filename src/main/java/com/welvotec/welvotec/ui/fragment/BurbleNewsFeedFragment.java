/*
 * Shows the logged-in user's friends' burble feed in a swipe-to-refresh list. On login it
 * subscribes FeedObserver to the user's feed actor and then asks the server for the first page.
 * FeedScrollListener, RefreshListener and the retry listener all call back into firstLoad or
 * loadFriendsBurbles for later pages or reloads. bUpdate is shared state: it is set when a request
 * starts and cleared by FeedObserver when a list arrives. The observer writes to the adapter and
 * list built in onCreateView.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.NewsFeedsFriendsBurbles;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BurbleNewsFeedFragment extends AuthenticatedFragment {

    /**
     * Log tag read by the helper observers in this package.
     */
    String TAG = getClass().getName();

    SwipeRefreshLayoutWelvoTec swipe_refresh;
    ListView list_burble;
    BurbleItemListAdapter burbleItemListAdapter;
    private MainActivity mainActivity;
    User user;

    /**
     * True from the start of a server load until FeedObserver applies the next list. While it is
     * set, FeedScrollListener does not start another page load.
     */
    boolean bUpdate = false;

    /**
     * One instance is passed to every server load, so any failure switches the list into its retry
     * state.
     */
    final ErrorExecutor friendBurbleError = new FriendBurbleError(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ErrorHandler.logDebug("친구버블", "onCreateView()");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favor, container, false);
        mainActivity = (MainActivity) getActivity();

        swipe_refresh = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh);
        list_burble = (ListView) view.findViewById(R.id.list_burble);
        // The hosting activity is cast to both MainActivity and MapActivity, so it has to be both
        // or a ClassCastException is thrown here.
        burbleItemListAdapter = new BurbleItemListAdapter((MapActivity) getActivity(), BurbleDetailViewPagerActivity.BurbleListType.NewsFeedBurbles);

        list_burble.setAdapter(burbleItemListAdapter);

        swipe_refresh.setOnRefreshListener(new RefreshListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private Subscription burbleFriendsSubscription;
    private NewsFeedsFriendsBurbles currentActor;

    @Override
    public void onLogin(@NonNull User user) {

        this.user = user;

        // load friend_burbles
        if( burbleFriendsSubscription != null && ! burbleFriendsSubscription.isUnsubscribed() )
            burbleFriendsSubscription.unsubscribe();

        if( currentActor != null )
            currentActor.clear();

        currentActor = user.getNewsFeedsFriendsBurbles();

        burbleFriendsSubscription = currentActor.getCurrentBurbles()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeedObserver(this, user));

        firstLoad(user);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops emissions once the views they write into are gone, and clears the actor as onLogin
        // does.
        if( burbleFriendsSubscription != null && ! burbleFriendsSubscription.isUnsubscribed() )
            burbleFriendsSubscription.unsubscribe();
        if( currentActor != null )
            currentActor.clear();
    }

    public void scrollToFirst() {
        list_burble.smoothScrollToPosition(0);
    }

    /**
     * A load with the first-load flag set, used on login and on swipe refresh.
     */
    final void firstLoad(User user) {
        loadFriendsBurbles(user,true);
    }

    /**
     * Marks a load as in flight before requesting, so scroll events during the request are
     * ignored. The actor is fetched from the user again rather than from currentActor.
     * boolFirstLoad is false for paging and retries.
     */
    final void loadFriendsBurbles( User user, boolean boolFirstLoad ) {
        bUpdate = true;
        user.getNewsFeedsFriendsBurbles().loadBurblesFromServer( boolFirstLoad, friendBurbleError);
    }
}
