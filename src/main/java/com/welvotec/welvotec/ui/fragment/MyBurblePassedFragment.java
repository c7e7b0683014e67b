/*
 * Shows the signed-in user's passed burbles in a pull-to-refresh list that loads further pages as
 * the bottom is reached. onLogin clears any previous actor, remembers the user's passed-burbles
 * actor and subscribes to its list and status emissions, which replace the adapter data on the
 * main thread. Requests go through loadInterestPassedBurbles. Errors are routed through
 * interestPassedBurblesError, which shows a problem state with a retry action. bUpdate is shared
 * by the scroll listener, the subscription and the error executor to keep page requests from
 * overlapping.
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
import com.welvotec.welvotec.actor.MyBurblePassedBurbles;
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

public class MyBurblePassedFragment extends AuthenticatedFragment {
    String TAG = getClass().getName();
    private MainActivity mainActivity;

    SwipeRefreshLayoutWelvoTec swipe_refresh;

    ListView list_burble;

    /**
     * The actor in use for the current login. It is cleared when a new login replaces it and when
     * the view is destroyed.
     */
    private MyBurblePassedBurbles currentActor;

    User user;
    BurbleItemListAdapter burbleItemListAdapter;
    /**
     * Set while a request is in flight. It is reset by the next emission or by commonExecute, and
     * the scroll listener checks it before asking for another page.
     */
    boolean bUpdate = false;

    private Subscription interestPassedSubscription;
    private boolean isReady = false;
    /**
     * doIt holds a load requested before onLogin; isReady tells callers whether onLogin has run
     * yet.
     */
    private boolean doIt = false;

    public MyBurblePassedFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_burble_passed, container, false);
        mainActivity = (MainActivity) getActivity();

        swipe_refresh = (SwipeRefreshLayoutWelvoTec) rootView.findViewById(R.id.swipe_refresh);
        list_burble = (ListView) rootView.findViewById(R.id.list_burble);

        burbleItemListAdapter = new BurbleItemListAdapter((MapActivity)getActivity(),  BurbleDetailViewPagerActivity.BurbleListType.MyBurblePassedBurbles);
        list_burble.setAdapter(burbleItemListAdapter);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page and needs the user stored by
                // onLogin.
                firstLoad(user);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLogin(final User user) {
        this.user = user;
        // Cancels the earlier subscription so only one observer feeds the adapter after a repeated
        // login.
        if(interestPassedSubscription != null && ! interestPassedSubscription.isUnsubscribed())
            interestPassedSubscription.unsubscribe();

        if(currentActor != null)
            currentActor.clear();

        currentActor = user.getMyBurblePassedBurbles();

        // Work is subscribed on a new thread, and results are observed on the main thread, where
        // the adapter and list can be changed.
        interestPassedSubscription = user.getMyBurblePassedBurbles().getCurrentBurbles()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }
                    @Override
                    public void onNext(Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> result) {
                        ArrayList<Burble> burbles = result.first;
                        BurbleListActorInPager.BurbleListStatus status = result.second;
                        // Each emission replaces the adapter's list and status wholesale.
                        burbleItemListAdapter.setData(burbles);
                        burbleItemListAdapter.setCurrentListStatus(status);
                        // A scroll listener exists only while more pages are reported; otherwise
                        // it is removed, so the bottom of the list triggers nothing.
                        if(status == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES) {
                            list_burble.setOnScrollListener(new AbsListView.OnScrollListener(){
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // True once the visible window touches the end; for example,
                                    // first 20, 5 visible and total 25 gives 25 >= 25.
                                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                                    if(loadMore && burbleItemListAdapter.getCurrentListStatus() ==  BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES && bUpdate == false) {
                                        // loadInterestPassedBurbles sets bUpdate itself, so the
                                        // guard holds from this call until the next emission or
                                        // commonExecute.
                                        loadInterestPassedBurbles(user, false);
                                    }
                                }
                            });
                        } else {
                            list_burble.setOnScrollListener(null);
                        }
                        // The emission completes the request, so the guard is released and the
                        // refresh indicator is hidden.
                        bUpdate = false;
                        swipe_refresh.setRefreshing(false);

                    }
                });

        isReady = true;
        if(doIt == true)
            firstLoad(user);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends deliveries so that onNext cannot reach views that no longer exist.
        if(interestPassedSubscription != null && ! interestPassedSubscription.isUnsubscribed())
            interestPassedSubscription.unsubscribe();

        // Releases the passed-burbles actor state when the view goes away.
        if(currentActor != null)
            currentActor.clear();

    }
    public void scrollToFirst() {
        list_burble.smoothScrollToPosition(0);
    }
    /**
     * Callers can check this to decide between calling firstLoad now and deferring with
     * setDoItToTrue.
     */
    public boolean getIsReady() {
        return isReady;
    }
    public void setDoItToTrue() {
        doIt = true;
    }

    public void firstLoad(User user) {
        loadInterestPassedBurbles(user, true);
    }
    /**
     * When refresh is true the list is reloaded from the start; when false the next page is
     * requested. Errors are reported to interestPassedBurblesError.
     */
    final void loadInterestPassedBurbles(final User user, boolean refresh) {
        bUpdate = true;
        user.getMyBurblePassedBurbles().loadBurblesFromServer(refresh, interestPassedBurblesError);
    }
    /**
     * Both processError and networkError end in commonError. commonExecute frees the guard and the
     * spinner after the base behaviour.
     */
    final ErrorExecutor interestPassedBurblesError = new ErrorExecutor() {
        @Override
        protected void processError(User user, int error) {
            commonError(user);
        }
        @Override
        protected void networkError(User user) {
            commonError(user);
        }
        @Override
        protected void commonError(final User user){
            super.commonError(user);
            // Emits one value on the main thread, so the adapter state changes on the UI thread
            // regardless of where the error arose.
            Observable.just(0).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Integer integer) {
                            burbleItemListAdapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.HAVE_PROBLEM);
                            // The retry action requests with refresh as false, repeating the page
                            // that failed instead of resetting the list.
                            burbleItemListAdapter.setRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    loadInterestPassedBurbles(user, false);
                                }
                            });
                        }
                    });
        }
        @Override
        protected void commonExecute(User user){
            super.commonExecute(user);
            // Resetting bUpdate allows a later scroll or retry to start a new request.
            bUpdate = false;
            swipe_refresh.setRefreshing(false);
        }
    };



}
