/*
 * Loads the notice list in the background once a user is logged in and shows it in an
 * ExpandableListView. loadNotices builds the request from the best-guessed last location and the
 * app version. It runs the blocking call on a new thread and fills the list on the main thread. A
 * failure shows a fail state whose click calls loadNotices again with the same user. One
 * subscription field holds the current load; it is replaced on each load and cancelled in
 * onDestroy, so a load still running when the screen closes does not deliver to it.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Notice;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.ui.adapter.NoticeExpandableListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Announcements (settings item 0): the notice list for this app version and position, one
 * expandable row per notice; expanding a row shows its content (the adapter fetches it).
 */
public class SettingsNoticeActivity extends AuthenticatedActivity {
    /**
     * The runtime class name, used as the log tag for load errors.
     */
    String TAG = getClass().getName();

    /**
     * Read by NoticeExpandableListAdapter: when true, the last group row is a load-more row. The
     * notice list call has no paging, so every notice comes at once and this stays false.
     */
    public boolean hasMoreAnnounce = false;

    View btn_announce_back;
    ExpandableListView list_announce;
    LoadingView loading_view_announce;

    /**
     * Starts as an empty subscription, so the first unsubscribe in loadNotices or onDestroy needs
     * no null check.
     */
    private Subscription noticeSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notice);

        btn_announce_back = findViewById(R.id.btn_announce_back);
        list_announce = (ExpandableListView) findViewById(R.id.list_announce);
        loading_view_announce = (LoadingView) findViewById(R.id.loading_view_announce);

        btn_announce_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLogin(final User user) {
        loadNotices(user);
    }

    final void loadNotices(final User user) {
        loading_view_announce.showLoading(false);

        // Without a known position the coordinates are left out of the request (null query).
        Optional<LatLng> position = MyLocation.bestGueseOfMyLastLocation();
        // Both coordinates come from the same Optional, so either both are set or both are null.
        final String lat = position.isPresent() ? String.valueOf(position.get().latitude) : null;
        final String lng = position.isPresent() ? String.valueOf(position.get().longitude) : null;
        final String version = MyApplication.getCurrentVersionName();

        // noticeList blocks until the server answers (a failure gives an empty list), so it runs
        // off the main thread.
        noticeSubscription.unsubscribe();
        noticeSubscription = Observable.defer(new Func0<Observable<List<Notice>>>() {
            @Override
            public Observable<List<Notice>> call() {
                return Observable.just(user.getNoticeModel().noticeList(version, lat, lng));
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Notice>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the loading view is hidden only after the
                        // adapter has been set.
                        loading_view_announce.hideView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        // Retrying calls loadNotices again, which also asks for the location
                        // afresh instead of reusing the earlier coordinates.
                        loading_view_announce.showFail(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadNotices(user);
                            }
                        });
                    }

                    @Override
                    public void onNext(List<Notice> notices) {
                        // The adapter gets its own ArrayList copy of the returned list; an empty
                        // list gives an empty screen, not the fail view.
                        list_announce.setAdapter(new NoticeExpandableListAdapter(SettingsNoticeActivity.this,
                                new ArrayList<Notice>(notices)));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load from calling back into views of a destroyed activity.
        noticeSubscription.unsubscribe();
    }
}
