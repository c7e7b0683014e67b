/*
 * Shows the signed-in user's deleted burbles in a pull-to-refresh list with an instruction header
 * and page-by-page loading. onCreateView builds the views and adapter, and onLogin subscribes to
 * the user's deleted-burbles actor, whose emissions of a list and status pair replace the adapter
 * contents on the main thread. Loads go through loadInterestDeletedBurbles, which asks the actor
 * to fetch from the server. Failures come back through interestDeletedBurblesError, which puts the
 * adapter into a problem state with a retry action. The flag bUpdate is shared by the scroll
 * listener, the subscription and the error executor, so that only one page request runs at a time.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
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

public class MyBurbleDeletedFragment extends AuthenticatedFragment {
    String TAG = getClass().getName();

    SwipeRefreshLayoutWelvoTec swipe_refresh;

    ListView list_burble;

    User user;
    BurbleItemListAdapter burbleItemListAdapter;
    /**
     * True while a page request is outstanding. It is set by loadInterestDeletedBurbles and
     * cleared by either a new list emission or the error executor's commonExecute, so repeated
     * scroll events cannot start a second load of the same page.
     */
    boolean bUpdate = false;

    private Subscription interestDeletedSubscription;

    /**
     * isReady turns true only at the end of onLogin. doIt records a load requested before that
     * point, so onLogin can run it once a user exists.
     */
    private boolean isReady = false;
    private boolean doIt = false;

    public MyBurbleDeletedFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_burble_deleted, container, false);

        swipe_refresh = (SwipeRefreshLayoutWelvoTec) rootView.findViewById(R.id.swipe_refresh);
        list_burble = (ListView) rootView.findViewById(R.id.list_burble);

        // Set Burble List Header

        TextView instruction = new TextView(getActivity());
        instruction.setText(getResources().getString(R.string.guide_for_burst));
        instruction.setTextColor(getResources().getColor(R.color.grey));
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // a second scaling.
        instruction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.burble_list_header_holder_textsize));
        // Converts 8dp to whole pixels by screen density; for example, a density of 2.0 gives 16
        // px of padding on every side.
        int padding = (int) (getResources().getDisplayMetrics().density * 8.0f);
        instruction.setPadding(padding, padding, padding, padding);
        instruction.setGravity(Gravity.CENTER);
        list_burble.addHeaderView(instruction);

        burbleItemListAdapter = new BurbleItemListAdapter((MapActivity)getActivity(), BurbleDetailViewPagerActivity.BurbleListType.MyBurbleDeletedBurbles);
        burbleItemListAdapter.setInBurstBurbleList(true);
        list_burble.setAdapter(burbleItemListAdapter);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page and relies on onLogin having stored
                // the user.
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
        // Drops any earlier subscription so a repeated login does not leave two observers writing
        // into the same adapter.
        if(interestDeletedSubscription != null && ! interestDeletedSubscription.isUnsubscribed())
            interestDeletedSubscription.unsubscribe();

        // The actor is subscribed on a new thread, while onNext is delivered on the main thread
        // because it changes the adapter and the ListView.
        interestDeletedSubscription = user.getMyBurbleDeletedBurbles().getCurrentBurbles()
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
                        // Each emission replaces the adapter's list and status with the pair the
                        // actor sent.
                        burbleItemListAdapter.setData(burbles);
                        burbleItemListAdapter.setCurrentListStatus(status);
                        // Endless scrolling is wired only while the actor reports more pages. Any
                        // other status removes the listener, so reaching the bottom requests
                        // nothing.
                        if(status == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES) {
                            list_burble.setOnScrollListener(new AbsListView.OnScrollListener(){
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Becomes true once the last visible row reaches the end. For
                                    // example, first 12, 4 visible and total 16 gives 16 >= 16. It
                                    // keeps firing while the bottom stays in view, which is why
                                    // bUpdate is also checked.
                                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                                    if(loadMore && burbleItemListAdapter.getCurrentListStatus() ==  BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES && bUpdate == false) {
                                        bUpdate = true;
                                        loadInterestDeletedBurbles(user, false);
                                    }
                                }
                            });
                        } else {
                            list_burble.setOnScrollListener(null);
                        }
                        // A new emission ends the outstanding request, so the guard is released
                        // and the refresh spinner stops.
                        bUpdate = false;
                        swipe_refresh.setRefreshing(false);

                    }
                });
        isReady = true;
        // Runs a load that setDoItToTrue asked for before the user was known.
        if(doIt == true)
            firstLoad(user);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops deliveries once the views are gone, so onNext never touches a destroyed list or
        // spinner.
        if(interestDeletedSubscription != null && ! interestDeletedSubscription.isUnsubscribed())
            interestDeletedSubscription.unsubscribe();

    }
    public void scrollToFirst() {
        list_burble.smoothScrollToPosition(0);
    }
    /**
     * Lets a caller choose between loading now with firstLoad and deferring with setDoItToTrue
     * until onLogin.
     */
    public boolean getIsReady() {
        return isReady;
    }
    public void setDoItToTrue() {
        doIt = true;
    }
    public void firstLoad(User user) {
        loadInterestDeletedBurbles(user, true);
    }
    /**
     * With refresh set to true the actor starts over; with false it fetches the next page. Either
     * way, failures are reported to interestDeletedBurblesError.
     */
    final void loadInterestDeletedBurbles(final User user, boolean refresh) {
        bUpdate = true;
        user.getMyBurbleDeletedBurbles().loadBurblesFromServer(refresh, interestDeletedBurblesError);
    }
    /**
     * Both error kinds funnel into commonError. commonExecute releases the load guard and the
     * spinner after the base class's handling.
     */
    final ErrorExecutor interestDeletedBurblesError = new ErrorExecutor() {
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
            // Posts a single item to the main thread, so the adapter is changed on the UI thread
            // whichever thread reported the error.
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
                            // Retrying passes refresh as false, so the failed page is requested
                            // again rather than the list being reset.
                            burbleItemListAdapter.setRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    loadInterestDeletedBurbles(user, false);
                                }
                            });
                        }
                    });
        }
        @Override
        protected void commonExecute(User user){
            super.commonExecute(user);
            // Clearing bUpdate here lets scrolling or a retry start a new request after this one
            // has finished.
            bUpdate = false;
            swipe_refresh.setRefreshing(false);
        }
    };



}
