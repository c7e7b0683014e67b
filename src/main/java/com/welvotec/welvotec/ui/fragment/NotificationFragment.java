package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.NotificationAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class NotificationFragment extends AuthenticatedFragment {
    final String TAG = getClass().getName();
    ListView list_notifications;
    View btn_close_notification;
    ArrayList<Notification> notifications = new ArrayList<>();
    Subscription unreadNotification = Subscriptions.empty();
    NotificationAdapter notificationAdapter;
    User user;
    Observable<ArrayList<Notification>> obUnreadNotices;

    MainActivity mainActivity;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        mainActivity = (MainActivity)getActivity();

        btn_close_notification = rootView.findViewById(R.id.btn_close_notification);
        list_notifications = (ListView) rootView.findViewById(R.id.list_notifications);

        btn_close_notification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainActivity.closeNotification();
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onLogin(User user) {
        notifications.addAll(user.getNotificationModel().getNotifications());
        notificationAdapter = new NotificationAdapter(getActivity(), notifications, user);
        list_notifications.setAdapter(notificationAdapter);

        obUnreadNotices = user.getNotificationModel().getPublishSubjectUnreadNotice();

        unreadNotification = obUnreadNotices
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Notification>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(ArrayList<Notification> notifications) {
                        NotificationFragment.this.notifications.clear();
                        NotificationFragment.this.notifications.addAll(notifications);
                        notificationAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unreadNotification.unsubscribe();
    }
}
