/*
 * Shows the user's pinned burbles in a swipe-to-refresh list that pages as the user scrolls.
 * onLogin subscribes to the pinned-burbles actor's stream of (list, status) pairs and delivers
 * them on the main thread. Each pair replaces the adapter's data and status, and adds a paging
 * scroll listener only while more burbles remain. Every load goes through loadInterestMyBurbles,
 * which raises bUpdate so that scrolling does not fire duplicate requests. Failures come back
 * through interestMyBurblesError, which moves the adapter into a retry state. The parent can ask
 * for a first load before login; doIt defers it until onLogin sets isReady.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.MyBurblePinnedBurbles;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBurblePinnedFragment extends AuthenticatedFragment {

    /**
     * Log tag passed to ErrorHandler; it is the runtime class name.
     */
    String TAG = getClass().getName();
    /**
     * Set by onLogin; the refresh, scroll and retry listeners all load with this user.
     */
    User user;

    SwipeRefreshLayoutWelvoTec swipe_refresh;
    ListView list_burble;
    BurbleItemListAdapter burbleItemListAdapter;
    private MainActivity mainActivity;
    /**
     * Subscription to the actor's burble stream; it is replaced on each onLogin and released in
     * onDestroyView.
     */
    private Subscription interestMySubscription;
    /**
     * Actor behind the current subscription; it is cleared before a new one is taken and when the
     * view is destroyed.
     */
    private MyBurblePinnedBurbles currentActor;

    /**
     * True from a load request until the next list emission or commonExecute; while it is true,
     * reaching the list end requests nothing.
     */
    boolean bUpdate = false;
    /**
     * isReady turns true once onLogin has subscribed; doIt records a first-load request made
     * before that, and onLogin then runs it.
     */
    private boolean isReady = false;
    private boolean doIt = false;

    public MyBurblePinnedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_burble_interest_tab, container, false);

        mainActivity = (MainActivity) getActivity();

        swipe_refresh = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh);

        list_burble = (ListView) view.findViewById(R.id.list_burble);
        // The host activity is cast to MapActivity here and to MainActivity above, so it must be
        // both or a ClassCastException is thrown.
        burbleItemListAdapter = new BurbleItemListAdapter((MapActivity) getActivity(), BurbleDetailViewPagerActivity.BurbleListType.MyBurblePinnedBurbles);
        list_burble.setAdapter(burbleItemListAdapter);

        // Pull-to-refresh reloads from the start, with clear set, for the user from the latest
        // onLogin.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad(user);
            }
        });

        return view;
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLogin(User user) {
        this.user = user;
        // Releasing the old subscription and clearing the old actor first keeps a repeated login
        // from feeding the adapter from two streams.
        if (interestMySubscription != null && !interestMySubscription.isUnsubscribed()) {
            interestMySubscription.unsubscribe();
        }

        if (currentActor != null) {
            currentActor.clear();
        }

        currentActor = user.getMyBurblePinnedBurbles();

        // The work is subscribed on a new thread but observed on the main thread, so onNext can
        // touch the adapter and views directly.
        interestMySubscription = user.getMyBurblePinnedBurbles().getCurrentBurbles()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Stream errors are only logged; after onError the subscription stops, so
                        // the list gets no further updates.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> burblePair) {
                        ArrayList<Burble> burbles = burblePair.first;
                        BurbleListActorInPager.BurbleListStatus hasMoreBurbles = burblePair.second;

                        // The user name is fetched once by blocking on the first profile emission;
                        // if that fails it stays null, and the next emission tries again.
                        if (burbleItemListAdapter.getUserName() == null) {
                            try {
                                burbleItemListAdapter.setUserName(user.getMyProfileBehavior().toBlocking().first().getName());
                            } catch (Exception e) {
                                ErrorHandler.logError(TAG, "user.getMyProfileBehavior() error");
                            }
                        }

                        burbleItemListAdapter.setData(burbles);
                        burbleItemListAdapter.setCurrentListStatus(hasMoreBurbles);

                        // Paging listens to scrolling only while the status is HAVE_MORE_BURBLES;
                        // any other status removes the listener.
                        if (hasMoreBurbles == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES) {
                            list_burble.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Example: firstVisibleItem 10 plus visibleItemCount 8 is at
                                    // least totalItemCount 18, so the end is reached and the next
                                    // page loads without clearing. The adapter status is checked
                                    // again because the error path may have changed it to
                                    // HAVE_PROBLEM.
                                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                                    if (loadMore && burbleItemListAdapter.getCurrentListStatus() == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES) {
                                        if (!bUpdate)
                                            loadInterestMyBurbles(user, false);
                                    }
                                }
                            });
                        } else {
                            list_burble.setOnScrollListener(null);
                        }

                        // An emission ends the pending load, so paging may request again and the
                        // refresh spinner stops.
                        bUpdate = false;
                        swipe_refresh.setRefreshing(false);
                    }
                });

        // Readiness is set only after the subscription exists, so a deferred first load has a
        // stream to deliver into.
        isReady = true;
        if (doIt)
            firstLoad(user);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (interestMySubscription != null && !interestMySubscription.isUnsubscribed())
            interestMySubscription.unsubscribe();

        if (currentActor != null) {
            currentActor.clear();
        }
    }

    public void scrollToFirst() {
        list_burble.smoothScrollToPosition(0);
    }

    public boolean getIsReady() {
        return isReady;
    }

    public void setDoItToTrue() {
        doIt = true;
    }

    /**
     * A first load passes clear as true; paging and retry pass false and continue from the current
     * list.
     */
    public void firstLoad(User user) {
        loadInterestMyBurbles(user, true);
    }

    final void loadInterestMyBurbles(final User user, boolean clear) {
        // The pending flag is raised before asking the actor, which reports failures through
        // interestMyBurblesError.
        bUpdate = true;
        user.getMyBurblePinnedBurbles().loadBurblesFromServer(clear, interestMyBurblesError);
    }

    /**
     * Process and network errors both go to commonError; commonExecute clears the pending flag and
     * stops the spinner.
     */
    final ErrorExecutor interestMyBurblesError = new ErrorExecutor() {
        @Override
        protected void processError(User user, int errorCode) {
            commonError(user);
        }

        @Override
        protected void networkError(User user) {
            commonError(user);
        }

        @Override
        protected void commonError(final User user) {
            super.commonError(user);

            // Observable.just(0) only moves the work onto the main thread before the adapter is
            // touched; the emitted value is ignored.
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(final Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Integer temp) {
                            // HAVE_PROBLEM also stops the scroll listener from paging, since it
                            // checks for HAVE_MORE_BURBLES; only the retry button below loads
                            // again.
                            burbleItemListAdapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.HAVE_PROBLEM);
                            burbleItemListAdapter.setRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadInterestMyBurbles(user, false);
                                }
                            });
                        }
                    });
        }

        @Override
        protected void commonExecute(User user) {
            super.commonExecute(user);
            bUpdate = false;
            swipe_refresh.setRefreshing(false);
        }
    };

}
