/*
 * Runs the main signed-in screen. It hosts the map fragment, a right drawer with the map item list
 * and a left drawer menu, and swaps full-screen menu pages over the map. It also drives the
 * tutorials, the notification panel, burble search and burble creation. Screen state flows through
 * three BehaviorSubjects: the theme status picks the page, the drawer status sets the drawer
 * locks, and the keyword feeds search. MapModel's map state and sorting criteria drive the theme
 * and order buttons. onCreate only finds views and runs startup checks; onLogin does the wiring. A
 * static blocking queue feeds a background consumer that an "exit" message stops.
 */
package com.welvotec.welvotec.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.service.location.MyLocationService;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.fragment.BurbleNewsFeedFragment;
import com.welvotec.welvotec.ui.fragment.ChatRoomListFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFragment;
import com.welvotec.welvotec.ui.fragment.LeftDrawerFragment;
import com.welvotec.welvotec.ui.fragment.MapFragmentMain;
import com.welvotec.welvotec.ui.fragment.MapItemListFragment;
import com.welvotec.welvotec.ui.fragment.MyBurblesFragment;
import com.welvotec.welvotec.ui.fragment.NotificationFragment;
import com.welvotec.welvotec.ui.fragment.PlaceManageFragment;
import com.welvotec.welvotec.ui.fragment.SearchBurbleFragment;
import com.welvotec.welvotec.ui.view.HeavyDrawerLayout;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.RxHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Implements MapActivity so that map and list fragments can call back into the activity through
 * focusTo, zoomTo, showLinkedBurble, drawPlaceMarkerAndGo and goToBurbleDetail; each of those
 * either delegates to the map fragment or starts another activity.
 */
public class MainActivity extends AuthenticatedActivity implements MapActivity {

    /**
     * Values pushed into themeStatusBehavior. The layout observer builds a page only for HOME,
     * FOLLOWING, CHAT_LIST, NEWS_FEED and MY_BURBLES. Any other value only removes the search top
     * bar fragment and hides the keyboard, leaving the full-screen page in place.
     */
    public enum ThemeStatus {
        HOME, MY_BURBLES, MY_AVATARS, NEWS_FEED, CHAT_LIST, FOLLOWING,
        NOTIFICATION, SETTING, BURBLE_DETAIL
    }

    /**
     * Turned into drawer lock modes by setDrawerEnableTotally. The value is always routed through
     * drawerEnableBehavior so that the last one is saved in onSaveInstanceState and restored in
     * onLogin.
     */
    public enum DrawerEnableStatus {
        FULL_ENABLE, LEFT_ENABLE, RIGHT_ENABLE, NONE_ENABLE
    }

    /**
     * Chooses whether setBackgroundUploadingStatusSimple shows the spinning upload indicator
     * (Uploading) or hides it and stops its refresh (Ready).
     */
    public enum UploadingState {
        Ready, Uploading
    }

	/**
	 * Built from the runtime class, so a subclass would log under its own name.
	 */
	final String TAG = getClass().getName();

	/**
	 * Static, and set to this activity in onLogin. setContents reads display metrics through it
	 * and openUserProfile passes it on, so both need onLogin to have run first. It keeps pointing
	 * at the last instance that logged in.
	 */
	public static Context mContext;

	private MapFragmentMain map;
	/**
	 * Assigned in initMap. On a first launch onLogin creates it only while it is still null, so a
	 * second login on the same instance keeps the same model and its state.
	 */
	MapModel mapModel;

	ImageView img_avatar_theme, img_burble_theme;
	/**
	 * Built in initMap. Each animator runs from 0 to 100 over 300 ms and moves and scales the two
	 * theme icons in opposite directions. The change methods cancel one before starting the other,
	 * so only one writes the icon positions at a time.
	 */
	ValueAnimator animChangeToBurble, animChangeToAvatar;

    private User user;

	//UI
	private CompositeSubscription layoutSubscriptions;
	/**
	 * Two subscription sets: one holds the layout subscriptions from subscribeLayoutObservers, the
	 * other holds the location error, unread count and map state/sorting subscriptions made in
	 * onLogin. Both are cleared before being rebuilt on a repeated onLogin and again in onDestroy.
	 */
	private CompositeSubscription otherSubscriptions;

	private MapItemListFragment mapItemListFragment;
	/**
	 * Hosts the left drawer (frame_fragment_left_drawer, Gravity.START) and the right drawer
	 * (frame_fragment_right_drawer, Gravity.END) around the map.
	 */
	HeavyDrawerLayout mDrawerLayout;
	ImageView img_btn_left_drawer_main;
	private View btn_left_menu, btn_create_burble_main, btn_change_main_theme;
	private View btn_close_notification_main;
	private ImageButton btn_list, btn_notification;
	public ImageButton btn_search_burble;
	private TextView text_select_order_main, text_notification_count;
	private ImageView img_select_order_main;
	private View btn_select_order_main;
	
	LeftDrawerFragment leftDrawerFragment;
	SearchBurbleFragment searchBurbleFragment;
	public MyBurblesFragment myBurblesFragment;
	public BurbleNewsFeedFragment burbleNewsFeedFragment;
	public ChatRoomListFragment chatRoomListFragment;
	public FollowingFragment followingFragment;
	private SwipeRefreshLayoutWelvoTec progress_background_uploading_burble;
	View frame_temporary_warning_message;
	private TextView text_temporary_warning_message;

	View part_other_top_bar, part_main_top_bar;
	TextView text_title_other_top_bar;
	private FrameLayout part_notification;

    /**
     * Does the real setup once a user is known, in a fixed order. It restores or creates the model
     * and map, builds the drawers, wires buttons and layout observers, then starts the location
     * service. After that it subscribes to location errors and unread counts, handles the launch
     * intent, shows tutorials and binds the model to the theme and order buttons. The views found
     * by setUI in onCreate must already exist.
     */
    @Override
    public void onLogin(User user) {
        ErrorHandler.logDebug(TAG, "onLogin: "+user.getEmail());
        this.user = user;
        // On recreation, the nested bundle written by onSaveInstanceState replaces the fresh
        // subjects from onCreate with the saved theme, keyword and drawer status, and the map
        // starts from the parcelled MapModel. Without that nested bundle a new MapModel is used.
        if(savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("saveInstanceState");
            if(bundle != null) {
                themeStatusBehavior = BehaviorSubject.create((ThemeStatus) bundle.getSerializable("themeStatus"));
                searchKeywordBehavior = BehaviorSubject.create(bundle.getString("searchKeyword"));
                isBurbleSearch = bundle.getBoolean("isBurbleSearch");
                drawerEnableBehavior = BehaviorSubject.create((DrawerEnableStatus) bundle.getSerializable("drawerEnableBehavior"));
                initMap((MapModel)bundle.getParcelable("mapModel"), user);
            } else {
                initMap(new MapModel(), user);
            }
        } else {
            // Reached on a first launch and on every later onLogin, since savedInstanceState is
            // cleared below. An existing model is reused rather than reset.
            if(mapModel == null) {
                mapModel = new MapModel();
            }
            initMap(mapModel, user);
        }

        // Must be set before setContents, which reads the screen width through mContext.
        mContext = this;

        setContents();

        //Set event
        setBtnEvents();

        // The earlier layout subscriptions are dropped before subscribing again, so a repeated
        // login does not stack a second set of theme and drawer observers.
        if(layoutSubscriptions != null) {
            layoutSubscriptions.clear();
        }
        layoutSubscriptions = subscribeLayoutObservers();

        // MyLocationService is started whatever the stop flag holds. The branch only writes the
        // flag back with the value it already had and logs the share interval.
        Intent serviceIntent = new Intent(mContext, MyLocationService.class);
        if (user.getSettings().isStopLocationService()) {
            user.getSettings().setStopLocationService(true);
            startService(serviceIntent);
            ErrorHandler.logDebug(TAG, "getAPP_SHARE_INTERVAL0:"+user.getSettings().getAPP_SHARE_INTERVAL());
        } else {
            user.getSettings().setStopLocationService(false);
            startService(serviceIntent);
            ErrorHandler.logDebug(TAG, "getAPP_SHARE_INTERVAL:"+user.getSettings().getAPP_SHARE_INTERVAL());
        }

        ErrorHandler.logDebug(TAG, "filePath: "+getFilesDir().getAbsolutePath());

        // Every connection failure that MyLocation publishes is shown as a Google Play Services
        // error dialog on the main thread. That dialog uses CONNECTION_FAILURE_RESOLUTION_REQUEST,
        // so a successful resolution reconnects through onActivityResult.
        Subscription locationSubscription = MyLocation.getConnectionResultPublisher()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectionResult>() {
                    @Override
                    public void call(ConnectionResult connectionResult) {
                        int errorCode = connectionResult.getErrorCode();
                        showErrorDialog(errorCode);
                    }
                });

        // The saved bundle has now been applied, so it is cleared here to keep a later onLogin on
        // this instance from restoring stale state over the live fields.
        savedInstanceState = null;

        // Each unread count is stored in notificationCount and shown on the badge. The
        // subscription is made before update() is called, so a count produced by that update
        // reaches the badge.
        Subscription unreadSubscription = user.getNotificationModel().getPublishSubjectUnreadNoticeCount()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        ErrorHandler.logDebug("tesing", "mainActivity notification count:" + integer);
                        notificationCount = integer;
                        setNotificationCount();
                    }
                });
        user.getNotificationModel().update();

        // justAppOpened is true here: a burble passed in the launch intent becomes a map reference
        // that includes the burble's position, instead of only a context change.
        handleIntent(getIntent(), true);

        checkAndShowTutorialMain();

        // combineLatest emits once both streams have a value and again after every change to
        // either. This keeps the theme button and order label matched to the model. For example,
        // the state Avatar with Latest animates the avatar button and shows the recent label.
        Subscription mapSubscription = Observable.combineLatest(
                mapModel.getMapStateBehavior(),
                mapModel.getSortingCriteriaBehavior(),
                new Func2<MapModel.MapState, MapItem.SortingCriteria, Pair<MapModel.MapState, MapItem.SortingCriteria>>() {

                    @Override
                    public Pair<MapModel.MapState, MapItem.SortingCriteria> call(MapModel.MapState mapState, MapItem.SortingCriteria sortingCriteria) {

                        return new Pair<MapModel.MapState, MapItem.SortingCriteria>(mapState, sortingCriteria);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<MapModel.MapState, MapItem.SortingCriteria>>() {
                    @Override
                    public void call(Pair<MapModel.MapState, MapItem.SortingCriteria> result) {

                        if (result.first.equals(MapModel.MapState.Burble)) {
                            changeToBurbleThemeButton(true);

                        } else {
                            changeToAvatarThemeButton(true);
                        }

                        if (result.second.equals(MapItem.SortingCriteria.Latest)) {
                            changeOrderRecentBurble();
                        } else {
                            changeOrderHotBurble();
                        }
                    }
                });

        // Seeds isSelectedHottest from the current sorting criteria; the order popup updates it
        // afterwards.
        if (mapModel.getSortingCriteriaBehavior().toBlocking().first().equals(MapItem.SortingCriteria.Hottest)) {
            isSelectedHottest = true;
        } else {
            isSelectedHottest = false;
        }

        if(otherSubscriptions != null) {
            otherSubscriptions.clear();
        }
        // Replaces the previous set, so these three subscriptions are cancelled together on the
        // next login or in onDestroy.
        otherSubscriptions = Subscriptions.from(locationSubscription, unreadSubscription, mapSubscription);
    }

    /**
     * The queue is static, so every instance and the background consumer share it, and it outlives
     * any one activity.
     */
    public static Queue<MessageData> getMessageQueue() {
        return messageQueue;
    }
    /**
     * add on an unbounded LinkedBlockingQueue does not block. In the loop shown, only a message of
     * type "exit" changes anything.
     */
    public static void addMessage(MessageData message) {
        messageQueue.add(message);
    }
    public void messageTask(User user) {
        // Consumes queued messages until "exit" arrives or no user is logged in
        class messageTaskThread implements Runnable {
            private final User user;

            private messageTaskThread(User user) {
                this.user = user;
            }

            @Override
            public void run() {
                MessageData message = null;
                bMessageTaskThread = true;
                while (true) {
                    if (MyApplication.getCurrentUser().isPresent()) {
                        try {
                            // take() blocks until a message arrives, so the logged-in check only
                            // runs again after each message. Messages other than "exit" are taken
                            // and dropped.
                            message = messageQueue.take();
                            if (message.type.equals("exit")) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // Cleared on the way out so that the next messageTask call can start a new
                // consumer and onDestroy stops queuing "exit".
                bMessageTaskThread = false;
            }
        }

        if(bMessageTaskThread == false) {
            Thread messageTaskThread = new Thread(new MessageTaskThread(this, user));
            messageTaskThread.start();
        }
    }

    //Search burble
    public Observable<String> getSearchButtonClickObservable() {
        // Subscribers get the current keyword at once and again on every re-emission. Re-emitting
        // the same keyword after a theme or map state change makes them search again.
        return searchKeywordBehavior.asObservable();
    }
    /**
     * Request code for BurbleCreateActivity. onActivityResult matches it to move the map and
     * upload the created burble.
     */
    private final int REQUEST_CODE_CREATE_BURBLE_ACTIVITY = 100;
    /**
     * Scale of the inactive theme icon. While an animator runs, the incoming icon grows from 0.576
     * to 1; at the halfway value of 50 it is 0.576 + 0.424 × 0.5 = 0.788.
     */
    float smallScale = 0.576f;
    ImageView btn_add_friend_or_chat;

    View btn_close_tutorial_main_1, btn_close_tutorial_main_2, btn_close_tutorial_left_drawer, btn_close_tutorial_info_card, btn_close_tutorial_my_burbles;
    CheckBox check_box_tutorial_main_1, check_box_tutorial_main_2, check_box_tutorial_left_drawer, check_box_tutorial_info_card, check_box_tutorial_my_burbles;
    View part_tutorial_main_1, part_tutorial_main_2, part_tutorial_left_drawer, part_tutorial_info_card, part_tutorial_my_burbles;
    /**
     * Each tutorial is checked at most once per activity instance: the flag is cleared before the
     * user's own seen state is read. A tutorial closed without ticking its box can appear again in
     * the next instance.
     */
    boolean needToShowTutorialMain1 = true, needToShowTutorialMain2 = true, needToShowTutorialLeftDrawer = true, needToShowTutorialInfoCard = true, needToShowTutorialMyBurbles=true;

    /**
     * Starting values. onCreate creates them again, and onLogin may replace them from saved state
     * before any observer subscribes.
     */
    public BehaviorSubject<ThemeStatus> themeStatusBehavior = BehaviorSubject.create(ThemeStatus.HOME);
    public BehaviorSubject<String> searchKeywordBehavior = BehaviorSubject.create("");
    public BehaviorSubject<DrawerEnableStatus> drawerEnableBehavior = BehaviorSubject.create(DrawerEnableStatus.FULL_ENABLE);

    /**
     * Starts as an empty subscription, so the first unsubscribe in showTemporaryWarningMessage
     * does nothing.
     */
    private Subscription showingTempWarningMessage = Subscriptions.empty();

    /**
     * Holds the bundle from onCreate until onLogin has applied it.
     */
    private Bundle savedInstanceState;

    /**
     * Set by the first back press on a plain home screen. mCloseHandler clears it after 3000 ms
     * and onResume clears it too; a second press while it is set finishes the activity.
     */
    boolean mCloseFlag = false;
    /**
     * Both flags are read by onBackPressed to choose what a back press closes first.
     */
    boolean isPlaceManageFragmentOpen = false;
    boolean isNotificationOpen = false;
    /**
     * Last unread count received. setNotificationCount hides the badge when it is 0.
     */
    int notificationCount = 0;

    /**
     * True while the search fragment is open. Theme changes and theme button taps re-emit the
     * keyword while it is set, and a return to HOME reopens the search.
     */
    boolean isBurbleSearch = false;
    public boolean isSelectedHottest;
    /**
     * One-shot flag: set by changeToMyBurblesMenu and cleared by the MY_BURBLES page build after
     * it creates the deleted view.
     */
    boolean isGoToDeletedBurbles = false;

    /**
     * In the code shown it is read and written only by startSearchBurble.
     */
    public MapModel.MapState themeButtonState = MapModel.MapState.Burble;

    /**
     * Request code given to the Play Services error dialog. A RESULT_OK for it makes
     * onActivityResult call MyLocation.connect().
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/**
	 * Static, and set by the consumer thread while its loop runs. onDestroy queues "exit" only
	 * when this is true.
	 */
	public static boolean bMessageTaskThread = false;

	/**
	 * Static and unbounded, so it is shared by every instance and by the consumer thread.
	 */
	static BlockingQueue<MessageData> messageQueue = new LinkedBlockingQueue<>();

    /**
     * Only prepares the screen. Views are found before anything else because onLogin uses them,
     * and the version and Play Services checks run here. The rest of the setup waits for onLogin.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ErrorHandler.logDebug(TAG, "MainActivity onCreate");

        // A true "kill" extra asks the activity to finish. The rest of onCreate still runs,
        // because finish() does not return early.
        killMyselfIfIHaveTo(getIntent());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setUI();

        // Kept for onLogin, which reads the nested bundle and then clears this field.
        this.savedInstanceState = savedInstanceState;
		this.themeStatusBehavior = BehaviorSubject.create(ThemeStatus.HOME);
        this.searchKeywordBehavior = BehaviorSubject.create("");
        this.drawerEnableBehavior = BehaviorSubject.create(DrawerEnableStatus.FULL_ENABLE);
        // When the version check fails, a dialog offers the Play Store or closing the app, and
        // both buttons finish the activity. Cancelling the dialog with back only closes the dialog
        // and leaves the activity running.
        if(MyApplication.checkLatestMajorVersion() == false) {

            new android.app.AlertDialog.Builder(this)
                    .setTitle(getString(R.string.notice_to_update_app))
                    .setPositiveButton(getString(R.string.to_play_store),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                    final String appPackageName = getPackageName();
                                    // The market: scheme opens the store app. When no activity
                                    // handles it, ActivityNotFoundException is caught and the
                                    // store web page is opened instead.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                    finish();
                                }

                            }).setNegativeButton(R.string.can,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(
                                DialogInterface dialog) {
                            dialog.cancel();
                            ErrorHandler.logDebug("test", "レベル超過PC409");
                        }
                    }).show();
        }

        // Without Play Services, checkPlayServices has already tried to show a resolution dialog
        // and only a toast follows. The GCM registration and the texture size query run only when
        // the services are available.
        if(!checkPlayServices()) {
            ErrorHandler.showToast(getString(R.string.fail_load_google_play_service));
        } else {
            MyApplication.checkGCMRegistrationID()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<Optional<String>, Optional<String>>>() {
                        @Override
                        public void call(final Pair<Optional<String>, Optional<String>> gcmRegistrationIDAndErrorPair) {
                            // The pair is expected to hold either the registration ID or an error
                            // text. second.get() throws if both are absent.
                            if(gcmRegistrationIDAndErrorPair.first.isPresent()) {
                                MyApplication.saveGCMRegistrationID(gcmRegistrationIDAndErrorPair.first.get());
                            } else {
                                ErrorHandler.logError("Fail to get GCM registration ID", new Exception(gcmRegistrationIDAndErrorPair.second.get()));
                            }
                        }
                    });

            // Called for its effect only; the returned size is not used here.
            MyApplication.getOpenGLMaxTextureSize();
        }
    }

    /**
     * Chains the two main tutorials. The first call clears flag 1 and shows part 1 if the user
     * still needs it, or otherwise recurses straight to part 2. For example, a user who has seen
     * part 1 but not part 2 gets part 2 on the first call. Closing part 1 calls this again to move
     * on.
     */
    private void checkAndShowTutorialMain() {
        if(needToShowTutorialMain1) {
            needToShowTutorialMain1 = false;
            if(user.needToShowTutorialMain1()) {
                part_tutorial_main_1.setVisibility(View.VISIBLE);

                btn_close_tutorial_main_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTutorialMain1();
                    }
                });
            } else {
                checkAndShowTutorialMain();
            }
        } else if(needToShowTutorialMain2) {
            needToShowTutorialMain2 = false;
            if(user.needToShowTutorialMain2()) {
                part_tutorial_main_2.setVisibility(View.VISIBLE);

                btn_close_tutorial_main_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTutorialMain2();
                    }
                });
            }
        }
    }
    /**
     * Hides part 1 and marks it seen only if the box is ticked. The next tutorial in the chain is
     * then checked.
     */
    final void closeTutorialMain1() {
        part_tutorial_main_1.setVisibility(View.GONE);
        if(check_box_tutorial_main_1.isChecked()) {
            user.setHaveSeenTutorialMain1();
        }
        checkAndShowTutorialMain();
    }
    /**
     * Last step of the main chain, so no further tutorial is checked after it.
     */
    final void closeTutorialMain2() {
        part_tutorial_main_2.setVisibility(View.GONE);
        if(check_box_tutorial_main_2.isChecked()) {
            user.setHaveSeenTutorialMain2();
        }
    }
    /**
     * Runs from onDrawerOpened for either drawer, but acts only on the first open per instance.
     * The drawer layout is made non-focusable while the overlay shows, and closeTutorialLeftDrawer
     * makes it focusable again.
     */
    final void checkAndShowTutorialLeftDrawer() {
        if(needToShowTutorialLeftDrawer) {
            needToShowTutorialLeftDrawer = false;
            if(user.needToShowTutorialLeftDrawer()) {
                mDrawerLayout.setFocusableInTouchMode(false);
                mDrawerLayout.setFocusable(false);
                part_tutorial_left_drawer.setVisibility(View.VISIBLE);

                btn_close_tutorial_left_drawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTutorialLeftDrawer();
                    }
                });
            }
        }
    }
    /**
     * Focus must be restored first, since checkAndShowTutorialLeftDrawer took it away when showing
     * the overlay.
     */
    final void closeTutorialLeftDrawer() {
        mDrawerLayout.setFocusableInTouchMode(true);
        mDrawerLayout.setFocusable(true);

        part_tutorial_left_drawer.setVisibility(View.GONE);
        if(check_box_tutorial_left_drawer.isChecked()) {
            user.setHaveSeenTutorialLeftDrawer();
        }
    }
    /**
     * Triggered by the list button, after the right drawer has been toggled.
     */
    public void checkAndShowTutorialInfoCard() {
        if(needToShowTutorialInfoCard) {
            needToShowTutorialInfoCard = false;
            if(user.needToShowTutorialInfoCard()) {
                part_tutorial_info_card.setVisibility(View.VISIBLE);

                btn_close_tutorial_info_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTutorialInfoCard();
                    }
                });
            }
        }
    }
    /**
     * The info card overlay is marked seen only when its box is ticked.
     */
    final void closeTutorialInfoCard() {
        part_tutorial_info_card.setVisibility(View.GONE);
        if(check_box_tutorial_info_card.isChecked()) {
            user.setHaveSeenTutorialInfoCard();
        }
    }
    /**
     * Called by the MY_BURBLES page build after its fragment transaction is committed.
     */
    final void checkAndShowTutorialMyBurbles() {
        if(needToShowTutorialMyBurbles) {
            needToShowTutorialMyBurbles = false;
            if(user.needToShowTutorialMyBurbles()) {
                part_tutorial_my_burbles.setVisibility(View.VISIBLE);

                btn_close_tutorial_my_burbles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTutorialMyBurbles();
                    }
                });
            }
        }
    }
    /**
     * The my burbles overlay is marked seen only when its box is ticked.
     */
    final void closeTutorialMyBurbles() {
        part_tutorial_my_burbles.setVisibility(View.GONE);
        if(check_box_tutorial_my_burbles.isChecked()) {
            user.setHaveSeenTutorialMyBurbles();
        }
    }

    /**
     * The activity already exists here, so handleIntent runs with justAppOpened false: a burble
     * only changes the map context. A "kill" extra may finish the activity before the intent is
     * handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ErrorHandler.logDebug(TAG, "onNewIntent: "+intent);
        super.onNewIntent(intent);

        killMyselfIfIHaveTo(intent);

        handleIntent(intent, false);
    }

    /**
     * Handles three independent extras in turn. Share data opens BurbleCreateActivity at the
     * shared point with zoom 15, a burble changes the map context, and a nextCall intent is
     * started last. The create result comes back through onActivityResult with
     * REQUEST_CODE_CREATE_BURBLE_ACTIVITY.
     */
    private void handleIntent(Intent intent, boolean justAppOpened) {
        ErrorHandler.logDebug(TAG, "handleIntent: "+intent);
        Bundle shareData = intent.getBundleExtra("shareData");
        // Shared data is acted on only while a user is logged in; otherwise it is ignored.
        if(shareData != null && MyApplication.getCurrentUser().isPresent()) {
            // getCenter() is evaluated as the fallback even when the extras are present, so the
            // map fragment must already exist. A missing latitude or longitude falls back to the
            // current viewport center, narrowed to float.
            float lat = shareData.getFloat("latitude", (float)getCenter().latitude);
            float lng = shareData.getFloat("longitude", (float) getCenter().longitude);
            LatLng latLng = new LatLng(lat, lng);
            String title = shareData.getString("title");
            Uri uri = shareData.getParcelable("image");

            Intent gotoCreate = new Intent(getApplicationContext(), BurbleCreateActivity.class);
            gotoCreate.putExtra("burbleCreateMode", Const.BurbleCreateMode.CreateBurble.code);
            gotoCreate.putExtra("mapModel", getMapModel());
            gotoCreate.putExtra("center", latLng);
            gotoCreate.putExtra("zoom", 15.0f);
            gotoCreate.putExtra("burbleText", title);
            gotoCreate.putExtra("PhotoUri", uri);
            startActivityForResult(gotoCreate, REQUEST_CODE_CREATE_BURBLE_ACTIVITY);
        }

        Burble burble = intent.getParcelableExtra("burble");
        if(burble != null) {
            if(justAppOpened) {
                //This means that just open app by MainActivity
                //So, this Burble means reference burble
                //We have to set mapReference as this burble
                LatLngBounds viewport = getMap().getCurrentViewport().including(burble.getMarkerPosition());
                // including() grows the current viewport just enough to contain the burble's
                // marker. The center stays the current map center, and the zoom is fixed at 15.
                LatLng center = getMap().getCurrentMapCenter();
                float zoom = 15.0f;

                MapModel.MapReference reference = new MapModel.MapReference(viewport, center, zoom, "", false);
                mapModel.changeMapContext(new MapModel.MapContext(MapModel.MapState.Burble, Optional.of(burble)), Optional.of(reference));
            } else {
                //MainActivity is already alive here
                //In this case, just change mapContext without mapReference
                mapModel.changeMapContext(new MapModel.MapContext(MapModel.MapState.Burble, Optional.of(burble)), Optional.<MapModel.MapReference>absent());
            }
        }
        // Any Intent parcelled under "nextCall" is started as-is, after the share and burble
        // extras have been handled.
        Intent nextCall = intent.getParcelableExtra("nextCall");
        if(nextCall != null) {
            //Act by intent
            ErrorHandler.logDebug(TAG, "handleIntent: nextCall - "+nextCall);
            startActivity(nextCall);
        }
    }

	/**
	 * finish() only asks for the activity to close, so the caller's following code still runs.
	 */
	private void killMyselfIfIHaveTo(Intent intent) {
        if(intent.getBooleanExtra("kill", false)) {
            MainActivity.this.finish();
        }
    }

    /**
     * Only finds and caches views. It must run before onLogin, which wires these fields.
     */
    private void setUI() {
		//Find id
		btn_left_menu = findViewById(R.id.btn_left_menu_main);
		part_main_top_bar = findViewById(R.id.part_main_top_bar);
		part_other_top_bar = findViewById(R.id.part_other_top_bar);
		text_title_other_top_bar = (TextView) findViewById(R.id.text_title_other_top_bar);
		btn_add_friend_or_chat = (ImageButton) findViewById(R.id.btn_add_friend_or_chat);
		part_notification = (FrameLayout) findViewById(R.id.burbleInbox);
		text_notification_count = (TextView) findViewById(R.id.text_notification_count);
		btn_close_notification_main = findViewById(R.id.btn_close_notification_main);
		mDrawerLayout = (HeavyDrawerLayout) findViewById(R.id.drawer_main);
		img_btn_left_drawer_main = (ImageView) findViewById(R.id.img_btn_left_drawer_main);
		btn_change_main_theme = findViewById(R.id.btn_change_main_theme);
		img_burble_theme = (ImageView) findViewById(R.id.img_burble_theme);
		img_avatar_theme = (ImageView) findViewById(R.id.img_avatar_theme);
		btn_select_order_main = findViewById(R.id.btn_select_order_main);
		// Only for device language "ko" does the order button get its own width dimension. The
		// params object is changed in place and set back so that the new width is laid out.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_select_order_main.getLayoutParams();
		if(MyApplication.getDeviceLanguage().equals("ko")) {
			layoutParams.width = (int)getResources().getDimension(R.dimen.main_top_bar_selected_order_width_ko);
			btn_select_order_main.setLayoutParams(layoutParams);
		}
		text_select_order_main = (TextView) findViewById(R.id.text_select_order_main);
		img_select_order_main = (ImageView) findViewById(R.id.img_select_order_main);
		btn_search_burble = (ImageButton) findViewById(R.id.btn_search_burble);
		btn_notification = (ImageButton) findViewById(R.id.btn_notification);
		btn_list = (ImageButton) findViewById(R.id.btn_list);
		btn_create_burble_main = findViewById(R.id.btn_create_burble_main);
		frame_temporary_warning_message = findViewById(R.id.frame_temporary_warning_message);
		text_temporary_warning_message = (TextView) findViewById(R.id.text_temporary_warning_message);

		progress_background_uploading_burble = (SwipeRefreshLayoutWelvoTec) findViewById(R.id.progress_background_uploading_burble);

        part_tutorial_main_1 = findViewById(R.id.part_tutorial_main_1);
        btn_close_tutorial_main_1 = findViewById(R.id.btn_close_tutorial_main_1);
        check_box_tutorial_main_1 = (CheckBox) findViewById(R.id.check_box_tutorial_main_1);
        part_tutorial_main_2 = findViewById(R.id.part_tutorial_main_2);
        btn_close_tutorial_main_2 = findViewById(R.id.btn_close_tutorial_main_2);
        check_box_tutorial_main_2 = (CheckBox) findViewById(R.id.check_box_tutorial_main_2);
        part_tutorial_left_drawer = findViewById(R.id.part_tutorial_left_drawer);
        btn_close_tutorial_left_drawer = findViewById(R.id.btn_close_tutorial_left_drawer);
        check_box_tutorial_left_drawer = (CheckBox) findViewById(R.id.check_box_tutorial_left_drawer);
        part_tutorial_info_card = findViewById(R.id.part_tutorial_info_card);
        btn_close_tutorial_info_card = findViewById(R.id.btn_close_tutorial_info_card);
        check_box_tutorial_info_card = (CheckBox) findViewById(R.id.check_box_tutorial_info_card);
        part_tutorial_my_burbles = findViewById(R.id.part_tutorial_my_burbles);
        btn_close_tutorial_my_burbles = findViewById(R.id.btn_close_tutorial_my_burbles);
        check_box_tutorial_my_burbles = (CheckBox) findViewById(R.id.check_box_tutorial_my_burbles);
    }

    /**
     * Builds the theme icon animators, binds the map fragment and a new item list fragment to the
     * model, and wires the theme button. It is also called on re-login with the same or a restored
     * model.
     */
    private void initMap(final MapModel mapModel, final User user) {
        this.animChangeToBurble = ValueAnimator.ofFloat(0,100);
        this.animChangeToBurble.setDuration(300);
        this.animChangeToBurble.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();

                float burble_x, burble_img_scale;
                float avatar_x, avatar_img_scale;

                // Trace of the burble animator: at 0, the burble icon sits one button size to the
                // right at scale 0.576 and the avatar icon at 0 with scale 1. At 100 they have
                // swapped, which matches the resting state set by
                // changeToBurbleThemeButton(false).
                burble_x = getResources().getDimension(R.dimen.theme_button_size) * ((100-animatedValue)/100);
                avatar_x = getResources().getDimension(R.dimen.theme_button_size) * (animatedValue/100);
                burble_img_scale = smallScale + (1-smallScale) * (animatedValue/100);
                avatar_img_scale = (1-(1-smallScale) * (animatedValue/100));


                img_burble_theme.setTranslationX(burble_x);
                img_avatar_theme.setTranslationX(avatar_x);

                img_burble_theme.setScaleX(burble_img_scale);
                img_burble_theme.setScaleY(burble_img_scale);
                img_avatar_theme.setScaleX(avatar_img_scale);
                img_avatar_theme.setScaleY(avatar_img_scale);
            }
        });
        this.animChangeToAvatar = ValueAnimator.ofFloat(0,100);
        this.animChangeToAvatar.setDuration(300);
        this.animChangeToAvatar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();

                float burble_x, burble_img_scale;
                float avatar_x, avatar_img_scale;

                // Mirror of the burble animator: at 100 the avatar icon rests at 0 with scale 1
                // and the burble icon is one button size right at 0.576, as in
                // changeToAvatarThemeButton(false).
                burble_x = getResources().getDimension(R.dimen.theme_button_size) * (animatedValue / 100);
                avatar_x = getResources().getDimension(R.dimen.theme_button_size) * ((100-animatedValue)/100);
                burble_img_scale = (1-(1-smallScale) * (animatedValue/100));
                avatar_img_scale = smallScale + (1-smallScale) * (animatedValue/100);

                img_burble_theme.setTranslationX(burble_x);
                img_avatar_theme.setTranslationX(avatar_x);

                img_burble_theme.setScaleX(burble_img_scale);
                img_burble_theme.setScaleY(burble_img_scale);
                img_avatar_theme.setScaleX(avatar_img_scale);
                img_avatar_theme.setScaleY(avatar_img_scale);
            }
        });

        this.mapModel = mapModel;
        // After a recreation the fragment manager restores the map fragment under its tag. That
        // fragment is given the model and user directly; a newly created one gets neither from
        // this method.
        map = (MapFragmentMain) getFragmentManager().findFragmentByTag("mapFragment");
        if(map == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            map = MapFragmentMain.newInstance();
            fragmentTransaction.replace(R.id.frame_fragment_map_main, map, "mapFragment");
            fragmentTransaction.commit();
        } else {
            map.setMapModel(mapModel);
            map.onLogin(user);
        }

        // The right drawer list is always replaced with a new fragment bound to the current model.
        mapItemListFragment = MapItemListFragment.newInstance(mapModel);
        getFragmentManager().beginTransaction().replace(R.id.frame_fragment_right_drawer, mapItemListFragment, "mapItemListFragment").commit();

        // Each tap is mapped at tap time to the opposite of the current map state.
        // throttleWithTimeout then emits only after 500 ms without taps. For example, two quick
        // taps in Burble both map to Avatar, because the state has not changed yet, and one Avatar
        // change results.
        RxHelper.clicksFrom(btn_change_main_theme)
                .map(new Func1<View, MapModel.MapState>() {
                    @Override
                    public MapModel.MapState call(View view) {
                        Log.i(TAG, "btn_change_main_theme onclick:"+getMapModel().getCurrentMapState());
                        return getMapModel().getCurrentMapState().equals(MapModel.MapState.Avatar)? MapModel.MapState.Burble : MapModel.MapState.Avatar;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleWithTimeout(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapModel.MapState>() {
                    @Override
                    public void call(MapModel.MapState mapState) {
                        mapModel.changeMapState(mapState);
                        // Re-emitting the keyword makes the search run again for the new map
                        // state.
                        if(isBurbleSearch) {
                            searchKeywordBehavior.onNext(searchKeywordBehavior.toBlocking().first());
                        }
                        if (mapState.equals(MapModel.MapState.Burble)) {
                            changeToBurbleThemeButton(true);
                        } else {
                            changeToAvatarThemeButton(true);
                        }
                    }
                });
        // Map state changes made elsewhere, such as focusTo or goToAvatarTab, update the theme
        // button without animation.
        mapModel.getMapStateBehavior()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapModel.MapState>() {
                    @Override
                    public void call(MapModel.MapState mapState) {
                        if (mapState.equals(MapModel.MapState.Burble)) {
                            changeToBurbleThemeButton(false);
                        } else {
                            changeToAvatarThemeButton(false);
                        }
                    }
                });
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	/**
	 * The active icon is brought to the front so it is drawn over the other. With animation, the
	 * avatar animator is cancelled first so the two animators never write the icon positions at
	 * the same time. Without it, the end state is applied at once.
	 */
	public void changeToBurbleThemeButton(boolean animation) {

        img_burble_theme.setImageResource(R.drawable.btn_bubble_on);
        img_avatar_theme.setImageResource(R.drawable.btn_avatar_out);
        img_burble_theme.bringToFront();


	    if(animation) {
            animChangeToAvatar.cancel();
            animChangeToBurble.start();
        } else {

            float theme_button_size = getResources().getDimension(R.dimen.theme_button_size);
            img_burble_theme.setTranslationX(0);
            img_avatar_theme.setTranslationX(theme_button_size);
            img_burble_theme.setScaleX(1);
            img_burble_theme.setScaleY(1);
            img_avatar_theme.setScaleX(smallScale);
            img_avatar_theme.setScaleY(smallScale);
        }
	}
	/**
	 * Mirror of changeToBurbleThemeButton: the avatar icon becomes the front, full-size one.
	 */
	final void changeToAvatarThemeButton(boolean animation) {

        img_burble_theme.setImageResource(R.drawable.btn_bubble_out);
        img_avatar_theme.setImageResource(R.drawable.btn_avatar_on);
        img_avatar_theme.bringToFront();

        if (animation) {
            animChangeToBurble.cancel();
            animChangeToAvatar.start();
        } else {

            float theme_button_size = getResources().getDimension(R.dimen.theme_button_size);
            img_burble_theme.setTranslationX(theme_button_size);
            img_avatar_theme.setTranslationX(0);
            img_burble_theme.setScaleX(smallScale);
            img_burble_theme.setScaleY(smallScale);
            img_avatar_theme.setScaleX(1);
            img_avatar_theme.setScaleY(1);
        }

	}

    /**
     * Three subscriptions: two on themeStatusBehavior and one on drawerEnableBehavior. The theme
     * subjects give their current value on subscribe, so the restored or current page is built
     * straight away during onLogin. The theme observers have no observeOn, so they run on whatever
     * thread calls setCurrentThemeStatus.
     */
    private CompositeSubscription subscribeLayoutObservers() {
        return Subscriptions.from(
                themeStatusBehavior.subscribe(new Action1<ThemeStatus>() {
                    @Override
                    public void call(ThemeStatus themeStatus) {
                        // Only the create button and the home top bar are handled here; the second
                        // theme observer sets the top bars for the other pages.
                        if(themeStatus != ThemeStatus.HOME) {
                            set_btn_create_burble_invisible();
                        } else {
                            part_main_top_bar.setVisibility(View.VISIBLE);
                            part_other_top_bar.setVisibility(View.GONE);
                            set_btn_create_burble_visible();
                        }

                        // While searching, re-emitting the same keyword makes the search listeners
                        // run again after the page change.
                        if (isBurbleSearch) {
                            String searchKeyword = searchKeywordBehavior.toBlocking().first();
                            searchKeywordBehavior.onNext(searchKeyword);
                        }
                        // Any open drawer is closed on every theme change, and the list icon is
                        // refreshed to match.
                        mDrawerLayout.closeDrawers();
                        setBtnListEnable();
                    }
                }),
                drawerEnableBehavior.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DrawerEnableStatus>() {

                            // observeOn posts the lock change to the main thread, so it is applied
                            // after the theme handler that requested it has returned.
                            @Override
                            public void call(DrawerEnableStatus drawerEnableStatus) {
                                setDrawerEnableTotally(drawerEnableStatus);
                            }
                        }),
                themeStatusBehavior.subscribe(new Observer<ThemeStatus>() {
  public void onCompleted() {}
  
  /**
   * An error in the theme stream cannot be recovered here: it shows a toast, restarts at
   * LaunchActivity and finishes this activity.
   */
  public void onError(Throwable e)
  {
    // The toast is shown before LaunchActivity starts and this activity finishes.
    ErrorHandler.logError(TAG, e);
    e.printStackTrace();
    ErrorHandler.showToast(getString(R.string.warning_error_restart_app));
    Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
    startActivity(intent);
    finish();
  }
  
  /**
   * Every theme change first removes the fragment in the overlay container and hides the keyboard,
   * and only then builds the screen for the new status.
   */
  public void onNext(MainActivity.ThemeStatus status)
  {
    ErrorHandler.logDebug("subscribeLayoutObservers() - themeStatusBehavior", "themeStatus: " + status);
    if (leftDrawerFragment != null) {
      leftDrawerFragment.changeIcon(status);
    }
    Fragment fragment = getFragmentManager().findFragmentById(R.id.part_search_top_bar);
    if (fragment != null) {
      // commitAllowingStateLoss lets the transaction run even after the activity state has been
      // saved, and the state it drops is accepted.
      getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
    hideKeyBoard();
    // The default branch covers MY_AVATARS, NOTIFICATION, SETTING and BURBLE_DETAIL. They return
    // after the search fragment removal and keyboard hide, leaving any full-screen page in place.
    switch (status)
    {
    default: 
      return;
    case HOME: 
      removeFullPartFragment();
      // The right drawer is closed after 200 ms, once the full part fragment has been removed.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          // Runs 200 ms after returning to the home screen.
          closeRightDrawer();
        }
      }, 200L);
      if (status == MainActivity.ThemeStatus.HOME)
      {
        // 0 is View.VISIBLE and 8 is View.GONE, as in the other cases of this switch.
        part_main_top_bar.setVisibility(0);
        part_other_top_bar.setVisibility(8);
        text_title_other_top_bar.setText("WelvoTec");
        // Turns the map's layout and interaction back on for the home page.
        getMap().setMapLayOutAndInteraction(true, true);
        // Goes through drawerEnableBehavior, so both drawers are unlocked on a later main thread
        // pass.
        setDrawerEnable(MainActivity.DrawerEnableStatus.FULL_ENABLE);
        // A burble search that was pending when the user left home is resumed here.
        if (isBurbleSearch) {
          startSearchBurble();
        }
      }
      return;
    case FOLLOWING: 
      part_main_top_bar.setVisibility(8);
      part_other_top_bar.setVisibility(0);
      text_title_other_top_bar.setText(getString(R.string.main_menu_following));
      btn_add_friend_or_chat.setVisibility(0);
      // The same button is shared with CHAT_LIST, so its listener is replaced on every switch;
      // NEWS_FEED and MY_BURBLES hide it instead.
      btn_add_friend_or_chat.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Only set as the shared top bar button listener while the FOLLOWING screen is shown.
          Intent intent = new Intent(MainActivity.this, FindFriendsActivity.class);
          startActivity(intent);
        }
      });
      // The right drawer is locked closed on menu pages, so the map item list cannot be swiped in
      // over them; the left menu stays usable.
      setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      // A new fragment is created on each switch, so no earlier list state is kept.
      followingFragment = new FollowingFragment();
      getFragmentManager().beginTransaction().replace(R.id.full_part_main, followingFragment, "followingFragment").commitAllowingStateLoss();
      return;
    case CHAT_LIST: 
      part_main_top_bar.setVisibility(8);
      part_other_top_bar.setVisibility(0);
      text_title_other_top_bar.setText(getString(R.string.main_menu_chat_list));
      btn_add_friend_or_chat.setVisibility(0);
      btn_add_friend_or_chat.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Only set as the shared top bar button listener while the CHAT_LIST screen is shown.
          Intent intent = new Intent(MainActivity.this, CreateChatActivity.class);
          startActivity(intent);
        }
      });
      setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      chatRoomListFragment = new ChatRoomListFragment();
      // Replaced under the tag "chatListFragment".
      getFragmentManager().beginTransaction().replace(R.id.full_part_main, chatRoomListFragment, "chatListFragment").commitAllowingStateLoss();
      return;
    case NEWS_FEED: 
      part_main_top_bar.setVisibility(8);
      part_other_top_bar.setVisibility(0);
      text_title_other_top_bar.setText(getString(R.string.main_menu_news_feed));
      btn_add_friend_or_chat.setVisibility(8);
      setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      burbleNewsFeedFragment = new BurbleNewsFeedFragment();
      // Created new under the tag "burbleNewsFeedFragment" each time NEWS_FEED is entered.
      getFragmentManager().beginTransaction().replace(R.id.full_part_main, burbleNewsFeedFragment, "burbleNewsFeedFragment").commitAllowingStateLoss();
      return;
    case MY_BURBLES: 
      part_main_top_bar.setVisibility(8);
      part_other_top_bar.setVisibility(0);
      text_title_other_top_bar.setText(getString(R.string.main_menu_favorite));
      btn_add_friend_or_chat.setVisibility(8);
      setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      // The deleted burbles flag is used up here, so only the next MY_BURBLES switch opens the
      // deleted view.
      if (isGoToDeletedBurbles)
      {
        // newInstance(true) opens the deleted burbles view.
        myBurblesFragment = MyBurblesFragment.newInstance(true);
        isGoToDeletedBurbles = false;
      }
      else
      {
        myBurblesFragment = new MyBurblesFragment();
      }
      getFragmentManager().beginTransaction().replace(R.id.full_part_main, myBurblesFragment, "myBurblesFragment").commitAllowingStateLoss();
      // The tutorial check runs after the fragment transaction has been committed.
      checkAndShowTutorialMyBurbles();
      return;
    }
  }
                })
        );
    }

    /**
     * The avatar is handed to ChatNormalActivity under "chatTargetAvatar".
     */
    public void startChat(Avatar avatar) {

        Intent chat_intent = new Intent(MainActivity.this, ChatNormalActivity.class);
        chat_intent.putExtra("chatTargetAvatar", (Parcelable) avatar);
        startActivity(chat_intent);

    }

	/**
	 * Sets the drawer shadows and makes the right drawer container as wide as the screen. It then
	 * creates the left drawer fragment with the current theme status so the menu shows the right
	 * state. It needs mContext, which onLogin sets first.
	 */
	private void setContents() {
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_both, Gravity.END);


        View view = findViewById(R.id.frame_fragment_right_drawer);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.width = width;

		leftDrawerFragment = new LeftDrawerFragment();
		// Only this instance is committed; the one created just above is replaced before use.
		leftDrawerFragment = LeftDrawerFragment.newInstance(themeStatusBehavior.toBlocking().first());

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame_fragment_left_drawer, leftDrawerFragment, "leftDrawerFragment");
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Divides by the screen density; at density 3.0, 300 px gives 100 dp.
	 */
	private float pxToDp(float px) {
		return px / this.getResources().getDisplayMetrics().density;
	}

	/**
	 * Multiplies by the screen density; at density 3.0, 100 dp gives 300 px.
	 */
	final float dpToPx(float dp) {
		return dp * this.getResources().getDisplayMetrics().density;
	}

	/**
	 * Wires the order popup, the drawer listener and the top bar buttons. It runs on each onLogin,
	 * and each call replaces the previous listeners.
	 */
	private void setBtnEvents() {
		btn_select_order_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup content is inflated into a new LinearLayout. The popup is focusable,
				// and its transparent background drawable lets touches outside close it. It opens
				// 100 px above the usual drop-down position.
				LinearLayout layout = new LinearLayout(MainActivity.this);
				LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.order_select_layout_main, layout, true);
				final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
                pw.showAsDropDown(btn_select_order_main, 0, -100);

                ErrorHandler.logDebug(TAG, "bottom: " + btn_select_order_main.getLeft() + ".....top:" + btn_select_order_main.getBottom());
				View btn_select_hottest_burble = layout.findViewById(R.id.btn_select_hottest_burble);

				btn_select_hottest_burble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // The criteria is changed only when it differs, so choosing the current
                        // order emits nothing; isSelectedHottest is set either way.
                        if (mapModel.getSortingCriteriaBehavior().toBlocking().first().equals(MapItem.SortingCriteria.Latest)) {
                            mapModel.changeSortingCriteria(MapItem.SortingCriteria.Hottest);
                        }
                        isSelectedHottest = true;
						pw.dismiss();

					}
				});

                View btn_select_most_view = layout.findViewById(R.id.btn_select_most_view);
                btn_select_most_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the hottest choice: the criteria switches to Latest only when
                        // it is currently Hottest.
                        if (mapModel.getSortingCriteriaBehavior().toBlocking().first().equals(MapItem.SortingCriteria.Hottest)) {
                            mapModel.changeSortingCriteria(MapItem.SortingCriteria.Latest);
                        }
                        isSelectedHottest = false;
                        pw.dismiss();
                    }
                });


			}
		});

		// The left drawer hides the create button while it slides and stays open, and shows it
		// again when closed. The right drawer refreshes the list icon. Opening either drawer hides
		// the keyboard and runs the left drawer tutorial check.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if(drawerView.getId() == R.id.frame_fragment_left_drawer) {
                    set_btn_create_burble_invisible();
                }
			}

			@Override
			public void onDrawerOpened(View drawerView) {
                if(drawerView.getId() == R.id.frame_fragment_left_drawer) {
                    set_btn_create_burble_invisible();
                } else {
                    setBtnListEnable();
                }

                hideKeyBoard();

                checkAndShowTutorialLeftDrawer();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if(drawerView.getId() == R.id.frame_fragment_left_drawer) {
                    set_btn_create_burble_visible();
                } else {
                    setBtnListEnable();
                }
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		btn_left_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                toggleLeftDrawer();
			}
		});

		btn_notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
                // The keyboard is hidden before the notification panel slides in.
                openNotification();
			}
		});

		btn_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggleRightDrawer();
                // The info card tutorial check runs after every list toggle, but shows at most
                // once per instance.
                checkAndShowTutorialInfoCard();

			}
		});

		btn_search_burble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Toggles between opening and closing the search fragment, using isBurbleSearch.
                if(isBurbleSearch==false) {
                    startSearchBurble();
                } else {
                    closeSearchBurble();
                }
			}
		});

		btn_create_burble_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is switched to the Latest order before the create screen opens.
				getMapModel().changeSortingCriteria(MapItem.SortingCriteria.Latest);

                if(getMap() != null) {
					createBurble();
                } else {
                    ErrorHandler.showToast("getMap() == null");
                }


			}
		});

		// The close overlay consumes every touch so nothing beneath it gets them. The panel closes
		// only on the final ACTION_UP; a down or move does nothing.
		btn_close_notification_main.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        if(action ==  MotionEvent.ACTION_UP) {
                            closeNotification();
                        }
                }
				return true;
			}
		});

	}


    /**
     * Starts the create screen at the map's current center and zoom with the current model. The
     * result returns through onActivityResult.
     */
    public void createBurble() {
        Intent gotoCreate = new Intent(getApplicationContext(), BurbleCreateActivity.class);
        gotoCreate.putExtra("burbleCreateMode", Const.BurbleCreateMode.CreateBurble.code);
        gotoCreate.putExtra("center", getMap().getCurrentMapCenter());
        gotoCreate.putExtra("zoom", getMap().getCurrentZoom());
        gotoCreate.putExtra("mapModel", getMapModel());
        startActivityForResult(gotoCreate, REQUEST_CODE_CREATE_BURBLE_ACTIVITY);
    }

    /**
     * Same as the other overload, but the caller chooses the center and zoom.
     */
    public void createBurble(LatLng position, float zoom) {
        Intent gotoCreate = new Intent(getApplicationContext(), BurbleCreateActivity.class);
        gotoCreate.putExtra("burbleCreateMode", Const.BurbleCreateMode.CreateBurble.code);
        gotoCreate.putExtra("center", position);
        gotoCreate.putExtra("zoom", zoom);
        gotoCreate.putExtra("mapModel", getMapModel());
        startActivityForResult(gotoCreate, REQUEST_CODE_CREATE_BURBLE_ACTIVITY);
    }

	/**
	 * Called from the sorting subscription in onLogin when the criteria is not Latest.
	 */
	final void changeOrderHotBurble() {
		text_select_order_main.setText(getResources().getString(R.string.order_burble_hot_hollo));
		img_select_order_main.setImageResource(R.drawable.order_best_large_fire2);
	}

	/**
	 * Called from the sorting subscription in onLogin when the criteria is Latest.
	 */
	final void changeOrderRecentBurble() {
		text_select_order_main.setText(getResources().getString(R.string.order_burble_recent));
		img_select_order_main.setImageResource(R.drawable.side_menu_icon_recent_text_down);
	}

	/**
	 * Unsubscribing the old timer stops an earlier message's timer from hiding this one early. For
	 * example, message A at 0 ms followed by message B at 1000 ms is hidden at 2500 ms, not at
	 * 1500 ms.
	 */
	public void showTemporaryWarningMessage(String message) {
        showingTempWarningMessage.unsubscribe();
        text_temporary_warning_message.setText(message);
        frame_temporary_warning_message.setVisibility(View.VISIBLE);
        showingTempWarningMessage = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        frame_temporary_warning_message.setVisibility(View.GONE);
                    }
                });
    }

	/**
	 * Shows the list_off image while the right drawer is open and list_on otherwise.
	 */
	final void setBtnListEnable() {
		if(mDrawerLayout.isDrawerOpen(Gravity.END)) {
			btn_list.setImageResource(R.drawable.btn_map_list_off);
        } else {
			btn_list.setImageResource(R.drawable.btn_map_list_on);
        }
	}
	/**
	 * isDrawerVisible is also true while a drawer is only partly open, so a half-open drawer
	 * closes. The left drawer is closed before the right one opens so only one shows at a time.
	 */
	public void toggleRightDrawer() {
		if (mDrawerLayout.isDrawerVisible(Gravity.END)) {            //Right side drawer is shown
			mDrawerLayout.closeDrawer(Gravity.END);
        } else {
			mDrawerLayout.closeDrawer(Gravity.START);
			mDrawerLayout.openDrawer(Gravity.END);
        }
	}

    /**
     * Mirror of toggleRightDrawer for the left drawer.
     */
    public void toggleLeftDrawer() {
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {            //Left side drawer is shown
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawer(Gravity.END);
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

	/**
	 * A new NotificationFragment is created on every open. The close overlay is shown so that a
	 * touch outside the panel closes it.
	 */
	final void openNotification() {
        isNotificationOpen = true;
        btn_close_notification_main.setVisibility(View.VISIBLE);

        NotificationFragment notificationFragment = new NotificationFragment();
        getFragmentManager().beginTransaction().replace(R.id.burbleInbox, notificationFragment, "notificationFragment").commitAllowingStateLoss();

        Animation slideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        part_notification.setVisibility(View.VISIBLE);
        part_notification.startAnimation(slideRight);

    }
    /**
     * The panel is hidden only when the slide-out animation ends. The listener is attached right
     * after startAnimation, which is still in time because the animation runs on later frames.
     */
    public void closeNotification(){
        isNotificationOpen = false;
        btn_notification.setImageResource(R.drawable.btn_map_chat_auto);
        btn_close_notification_main.setVisibility(View.GONE);
        Animation slideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        part_notification.startAnimation(slideLeft);
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                part_notification.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Removes whatever page fills full_part_main, if any.
     */
    final void removeFullPartFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.full_part_main);
        if(fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

    }
    /**
     * With reset, the map returns to Burble and Latest and the search is closed before HOME is
     * emitted. Because isBurbleSearch is then false, the HOME page does not reopen the search.
     */
    public void changeToHomeMenu(boolean reset) {
        if(reset == true) {
            mapModel.changeMapState(MapModel.MapState.Burble);
            mapModel.changeSortingCriteria(MapItem.SortingCriteria.Latest);
            closeSearchBurble();
        }
        setCurrentThemeStatus(ThemeStatus.HOME);
	}

    @Override
	public void focusTo(final MapItem mapItem) {
        // Switching to HOME also removes any full-screen page before the item is focused.
        setCurrentThemeStatus(ThemeStatus.HOME);

        boolean isMap_Burble_and_Burble = mapModel.getCurrentMapState().equals(MapModel.MapState.Burble) && mapItem instanceof Burble;
        boolean isMap_Avatar_and_Avatar = mapModel.getCurrentMapState().equals(MapModel.MapState.Avatar) && mapItem instanceof Avatar;
        // When the item kind matches the map state, the item is focused at once. Otherwise the
        // state is switched and the focus waits 1000 ms. For example, a Burble map given an Avatar
        // switches to Avatar and focuses 1 s later. An item that is neither kind always takes the
        // switch path.
        if(isMap_Burble_and_Burble || isMap_Avatar_and_Avatar) {

            getMap().focusOnItem(mapItem);
        } else {
            MapModel.MapState mapState = mapModel.getCurrentMapState().equals(MapModel.MapState.Burble) ? MapModel.MapState.Avatar : MapModel.MapState.Burble;
            mapModel.changeMapState(mapState);
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            getMap().focusOnItem(mapItem);
                        }
                    });
        }
	}

	public void changeToFollowingMenu() {
        // When the page is already shown, its fragment goes back to the first page instead of
        // being rebuilt.
        if(themeStatusBehavior.toBlocking().first() == ThemeStatus.FOLLOWING && followingFragment != null) {
            followingFragment.changeToFirstPage();
        } else {
            setCurrentThemeStatus(ThemeStatus.FOLLOWING);
        }
    }

    public void changeToChatListMenu() {
        // Already on the chat list: the existing list is scrolled to the top instead of being
        // rebuilt.
        if(themeStatusBehavior.toBlocking().first() == ThemeStatus.CHAT_LIST && chatRoomListFragment != null) {
            chatRoomListFragment.scrollToFirst();
        } else {
            setCurrentThemeStatus(ThemeStatus.CHAT_LIST);
        }
    }

    public void changeToNewsFeedMenu() {
        // Already on the news feed: the existing feed is scrolled to the top instead of being
        // rebuilt.
        if(themeStatusBehavior.toBlocking().first() == ThemeStatus.NEWS_FEED && burbleNewsFeedFragment != null) {
            burbleNewsFeedFragment.scrollToFirst();
        } else {
            setCurrentThemeStatus(ThemeStatus.NEWS_FEED);
        }
    }

    public void changeToMyBurblesMenu(boolean goToDeletedBurbles) {
        // When the page is already shown, it moves to page 2 for deleted burbles or page 0
        // otherwise. Otherwise the flag is stored and used up by the MY_BURBLES page build.
        if(themeStatusBehavior.toBlocking().first() == ThemeStatus.MY_BURBLES && myBurblesFragment != null) {
            if(goToDeletedBurbles) {
                myBurblesFragment.changeToPage(2);
            } else {
                myBurblesFragment.changeToPage(0);
            }
        } else {
            this.isGoToDeletedBurbles = goToDeletedBurbles;
            setCurrentThemeStatus(ThemeStatus.MY_BURBLES);
        }

    }


    public void goToBurbleTab() {
        setCurrentThemeStatus(ThemeStatus.HOME);
        // The map state is changed only when it differs, so no redundant state emission reaches
        // the observers.
        if (!mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)) {
            mapModel.changeMapState(MapModel.MapState.Burble);
        }
        // Runs on the map fragment whether or not the state was changed.
        getMap().focusOnIfExist();
    }

    public void goToAvatarTab() {
        setCurrentThemeStatus(ThemeStatus.HOME);
        // Mirror of goToBurbleTab, but for the Avatar state.
        if (!mapModel.getCurrentMapState().equals(MapModel.MapState.Avatar)) {
            mapModel.changeMapState(MapModel.MapState.Avatar);
        }
        getMap().focusOnIfExist();
    }

    // Opens the place search with the tapped place's name in its search box.
    public void goToPlaceSearchTabAndSetName(String name) {
        user.getFavoritePlaces().setPreviousGooglePlaceSearchKeyword(name);
        showPlaceManageFragment();
    }

    /**
     * A new fragment is created each time. The open flag lets back close it before the drawers or
     * search.
     */
    public void showPlaceManageFragment() {
        PlaceManageFragment placeManageFragment = new PlaceManageFragment();
        getFragmentManager().beginTransaction().replace(R.id.frame_place_manage_fragment, placeManageFragment, "placeManageFragment").commitAllowingStateLoss();
        isPlaceManageFragmentOpen = true;
    }

    public void hidePlaceManageFragment() {
        Fragment placeManageFragment = getFragmentManager().findFragmentByTag("placeManageFragment");
        if(placeManageFragment != null) {
            getFragmentManager().beginTransaction().remove(placeManageFragment).commitAllowingStateLoss();
        }
        isPlaceManageFragmentOpen = false;
    }

	/**
	 * Opens a new search fragment and forces the Burble map state when themeButtonState is not
	 * Burble. The search button icon is reset only by closeSearchBurble.
	 */
	public void startSearchBurble() {
        isBurbleSearch = true;

        searchBurbleFragment = new SearchBurbleFragment();
        getFragmentManager().beginTransaction().replace(R.id.search_burble_main, searchBurbleFragment, "searchBurbleFragment").commitAllowingStateLoss();

        if(themeButtonState != MapModel.MapState.Burble) {
            themeButtonState = MapModel.MapState.Burble;
            changeToBurbleThemeButton(true);
            getMapModel().changeMapState(MapModel.MapState.Burble);
        }

    }

    /**
     * Emitting an empty keyword lets the search listeners drop their results before the fragment
     * is removed.
     */
    public void closeSearchBurble() {
        isBurbleSearch = false;
        btn_search_burble.setImageResource(R.drawable.side_menu_icon_search);
        searchKeywordBehavior.onNext("");
        Fragment fragment = getFragmentManager().findFragmentById(R.id.search_burble_main);
        if(fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
	}

    public void setCurrentThemeStatus(ThemeStatus currentTheme) {

        // Every call emits, even for the current status, so the page is rebuilt. The first theme
        // observer runs on the caller's thread, so this must be called on the main thread.
        this.themeStatusBehavior.onNext(currentTheme);

    }

    //Close drawer after few ms
    public void closeDrawer() {
        // new Handler() binds to the calling thread's Looper. The 1 ms post defers the close until
        // the current event has been handled.
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawers();
                }
            }, 1);
    }

    /**
     * Same deferred close as closeDrawer, but for the left drawer only.
     */
    public void closeLeftDrawer() {
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }, 1);
    }

    /**
     * Same deferred close, but for the right drawer only; the HOME page build also calls it 200 ms
     * after returning home.
     */
    public void closeRightDrawer() {
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }, 1);
    }

    public void openMyProfile() {
        Intent intentProfileFragment = new Intent(getApplicationContext(), ProfileMyselfActivity.class);
        this.startActivity(intentProfileFragment);
    }

    /**
     * Uses the User passed in, not the logged-in user field.
     */
    public void openUserProfile(int userId, User user) {
        user.goUserProfile(mContext, userId, AvatarImageFactory2.CitizenType.Normal);
    }

    /**
     * Any view in this window gives the right token; text_select_order_main is used for it.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text_select_order_main.getWindowToken(),0);
    }

    public void setDrawerEnable(DrawerEnableStatus drawerEnableStatus) {
        // Routed through the subject so the last status is saved with the instance state and
        // applied on the main thread.
        drawerEnableBehavior.onNext(drawerEnableStatus);
    }
    /**
     * FULL_ENABLE unlocks both drawers and NONE_ENABLE locks both closed. RIGHT_ENABLE and
     * LEFT_ENABLE unlock one side and lock the other closed. The list icon is refreshed only in
     * the cases where the right drawer can open.
     */
    final void setDrawerEnableTotally(DrawerEnableStatus drawerEnableStatus) {
        switch (drawerEnableStatus) {
            case FULL_ENABLE:
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_UNLOCKED);
                setBtnListEnable();
                break;
            case RIGHT_ENABLE:
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
                setBtnListEnable();
                break;
            case LEFT_ENABLE:
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                break;
            case NONE_ENABLE:
                mDrawerLayout.setDrawerLockMode(HeavyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
        }
    }

    /**
     * Ready hides the indicator and stops its spinning; Uploading shows it and keeps it spinning.
     */
    public void setBackgroundUploadingStatusSimple(UploadingState uploadingState) {
	    switch (uploadingState) {
            case Ready:
                progress_background_uploading_burble.setVisibility(View.GONE);
                progress_background_uploading_burble.setRefreshing(false);
                break;
            case Uploading:
                progress_background_uploading_burble.setVisibility(View.VISIBLE);
                progress_background_uploading_burble.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    /**
     * Null until initMap runs in onLogin, so the getters below need onLogin to have run.
     */
    public MapFragmentMain getMap() {
	    return map;
    }
    public LatLngBounds getCurrentViewport() {
        return getMap().getCurrentViewport();
    }
    public LatLng getCenter() {
        return getMap().getCurrentViewport().getCenter();
    }
    @Override
    public float getCurrentZoom() {
        return getMap().getCurrentZoom();
    }

    public int getNotificationCount() {
        return notificationCount;
    }
    /**
     * A count of 0 makes the badge INVISIBLE, so it keeps its layout space. Any other count is
     * shown as a plain number, for example 12 as "12".
     */
    public void setNotificationCount() {
        if(getNotificationCount() == 0) {
            text_notification_count.setVisibility(View.INVISIBLE);
        } else {
            text_notification_count.setVisibility(View.VISIBLE);
            text_notification_count.setText(Integer.toString(notificationCount));
        }
    }
    public void set_btn_create_burble_visible() {
        btn_create_burble_main.setVisibility(View.VISIBLE);
    }

    public void set_btn_create_burble_invisible() {
        btn_create_burble_main.setVisibility(View.INVISIBLE);
    }

    /**
     * When the services are not available, the failure is logged and a resolution dialog is shown
     * with request code 0, which onActivityResult does not match. Any exception while building or
     * showing the dialog is logged and swallowed, and the method returns false.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            ErrorHandler.logDebug("playService", "play service is connected");

            return true;
        } else {
            ErrorHandler.logError("playService err", "play service is not connected", new RuntimeException());

            try {

                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);

                if (errorDialog != null) {
                    ErrorDialogFragment errorFragment= new ErrorDialogFragment();
                    errorFragment.setDialog(errorDialog);
                    errorFragment.show(getFragmentManager(), "welvotec location service");
                }

            } catch (Exception e) {
                ErrorHandler.logError("playService err", e);
            }


            return false;

        }
    }
    /**
     * Uses CONNECTION_FAILURE_RESOLUTION_REQUEST so a successful resolution reconnects location.
     * When getErrorDialog returns null, nothing is shown.
     */
    final void showErrorDialog(int errorCode) {

        Dialog errorDialog =
                GooglePlayServicesUtil.getErrorDialog(
                        errorCode,
                        this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);

        if (errorDialog != null) {

            ErrorDialogFragment errorFragment =
                    new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);


            errorFragment.show(getFragmentManager(), "welvotec location service");
        }
    }

    /**
     * Back closes one thing per press, in a fixed order. The order is: a visible tutorial, a
     * non-home page, place management, notifications, drawers, search, then the map info card.
     * Only then does the exit check run: the first press shows a toast and sets mCloseFlag, and a
     * second within 3000 ms finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if(part_tutorial_main_1.getVisibility() == View.VISIBLE) {
            closeTutorialMain1();
        } else if(part_tutorial_main_2.getVisibility() == View.VISIBLE) {
            closeTutorialMain2();
        } else if(part_tutorial_left_drawer.getVisibility() == View.VISIBLE) {
            closeTutorialLeftDrawer();
        } else if(part_tutorial_info_card.getVisibility() == View.VISIBLE) {
            closeTutorialInfoCard();
        } else if(part_tutorial_my_burbles.getVisibility() == View.VISIBLE) {
            closeTutorialMyBurbles();
        } else {
            ErrorHandler.logDebug("\ubb34\ud55c\ub902", "onBackPressed");

            // Reads the current theme status from the subject.
            if(themeStatusBehavior.first().toBlocking().first() != ThemeStatus.HOME) {
                ErrorHandler.logDebug(TAG, "onBackPressedcurrentThemeStatus != ThemeStatus.HOME");
                changeToHomeMenu(true);
            } else if(isPlaceManageFragmentOpen) {
                ErrorHandler.logDebug(TAG, "onBackPressedisPlaceManageFragmentOpen");
                hidePlaceManageFragment();
            } else if(isNotificationOpen) {
                ErrorHandler.logDebug(TAG, "onBackPressedisNotificationOpen");
                closeNotification();
            } else if(mDrawerLayout != null && (mDrawerLayout.isDrawerVisible(Gravity.START) || mDrawerLayout.isDrawerVisible(Gravity.END))) {
                ErrorHandler.logDebug(TAG, "onBackPressedmDrawerLayout != null && (mDrawerLayout.isDrawerVisible(Gravity.START) || mDrawerLayout.isDrawerVisible(Gravity.END))");
                closeDrawer();
            } else if(isBurbleSearch) {
                ErrorHandler.logDebug(TAG, "onBackPressedisBurbleSearch");
                closeSearchBurble();
            } else if(getMap().isInfoCardVisible()) {
                ErrorHandler.logDebug(TAG, "onBackPressedcurrentMapContext.focusedItem.isPresent()");
                getMap().unFocusAll();
            } else if(!mCloseFlag) {
                ErrorHandler.logDebug(TAG, "onBackPressed!mCloseFlag");
                ErrorHandler.showToast(getString(R.string.back_press));
                mCloseFlag = true;
                // The delayed message clears mCloseFlag after 3000 ms; onStop removes it if it is
                // still pending.
                mCloseHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                ErrorHandler.logDebug(TAG, "onBackPressedelse");
                ErrorHandler.logDebug("\ud68c\uc6d0\uac00\uc785 \ud6c4 \uc885\ub8cc", "main");

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ErrorHandler.logDebug(TAG, "MainActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a logged-in user is handled; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Optional<User> userOptional =  MyApplication.getCurrentUser();
                if(userOptional.isPresent()) {
                    if(requestCode == CONNECTION_FAILURE_RESOLUTION_REQUEST) {
                        MyLocation.connect();
                    } else if(requestCode == REQUEST_CODE_CREATE_BURBLE_ACTIVITY) {
                        // data must be non-null here. A missing "zoom" extra falls back to the
                        // map's current zoom, and the map moves before the upload of the created
                        // burble starts.
                        LatLng position = data.getParcelableExtra("center");
                        float zoom = data.getFloatExtra("zoom", map.getCurrentZoom());
                        BurbleCreating result = data.getParcelableExtra("burbleCreatingResult");

                        ErrorHandler.logDebug(TAG, "onActivityResult from Create burble activity: "+position+", "+zoom);

                        map.moveTo(position, zoom);
                        map.uploadBurbleCreating(result, userOptional.get());
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        ErrorHandler.logDebug(TAG, "MainActivity onReStart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        ErrorHandler.logDebug(TAG, "MainActivity onStart");
        super.onStart();
        ErrorHandler.logDebug(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag means that after returning to the activity, leaving needs two back
        // presses again.
        mCloseFlag = false;
        Optional<User> userOptional = MyApplication.getCurrentUser();
        if(userOptional.isPresent()) {
            final User user = userOptional.get();
            // Makes sure the message consumer runs and refreshes the unread count on every resume.
            messageTask(user);
            user.getNotificationModel().update();
        }
    }

    @Override
    protected void onDestroy() {
        ErrorHandler.logDebug(TAG, "MainActivity onDestroy");
        super.onDestroy();
        // only a running consumer is stopped: an "exit" left queued would stop the next user's consumer at once
        if (bMessageTaskThread) {
            // The queued "exit" ends the consumer's loop after it takes the message.
            MainActivity.addMessage(new MessageData("exit", null));
        }

        // Location updates stop with the activity, although the location service started in
        // onLogin is not stopped here.
        MyLocation.cancelUpdateMyLocation();

        // clear() unsubscribes every member while keeping the composite usable.
        if(layoutSubscriptions != null) {
            layoutSubscriptions.clear();
        }
        if(otherSubscriptions != null) {
            otherSubscriptions.clear();
        }
    }

    @Override
    protected void onStop() {
        ErrorHandler.logDebug(TAG, "MainActivity onStop");
        super.onStop();
        ErrorHandler.logDebug(TAG, "onStop");

        // Drops a pending flag reset, so mCloseFlag stays as it is until onResume clears it.
        mCloseHandler.removeMessages(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Writes a nested bundle under "saveInstanceState" with the keys onLogin reads back, including
     * the parcelled MapModel. super is called last so the nested bundle is saved with the rest of
     * the state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ErrorHandler.logDebug(TAG, "onSaveInstanceState()");

        Bundle bundle = new Bundle();

        bundle.putSerializable("themeStatus", themeStatusBehavior.first().toBlocking().first());
        bundle.putParcelable("mapModel", mapModel);
        bundle.putBoolean("isBurbleSearch", isBurbleSearch);
        bundle.putString("searchKeyword", searchKeywordBehavior.toBlocking().first());
        bundle.putSerializable("drawerEnableBehavior", drawerEnableBehavior.toBlocking().first());

        outState.putBundle("saveInstanceState", bundle);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void zoomTo(LatLng position) {
        // The MapActivity callbacks below hand the work to the map fragment, which must already
        // exist.
        map.zoomTo(position);
    }

    @Override
    public void showLinkedBurble(Burble burble) {
        // The burble is passed to LinkedBurbleActivity as a Parcelable under "referenceBurble".
        Intent linkedBurbleIntent = new Intent(getApplicationContext(), LinkedBurbleActivity.class);
        linkedBurbleIntent.putExtra("referenceBurble", (Parcelable) burble);
        startActivity(linkedBurbleIntent);
    }

    @Override
    public LatLng getCurrentCenter() {
        return map.getCurrentViewport().getCenter();
    }

    @Override
    public void drawPlaceMarkerAndGo(GooglePlace place) {
        map.drawPlaceMarkerAndGo(place);
    }

    @Override
    public void drawPlaceMarkerAndGo(FavoritePlace place) {
        map.drawPlaceMarkerAndGo(place);
    }

    @Override
    public void goToBurbleDetail(Burble burble) {
        // Opens the detail pager with the MapNearbyBurbles list type.
        BurbleManager.goBurbleDetailView(this, BurbleDetailViewPagerActivity.BurbleListType.MapNearbyBurbles, burble);
    }

    /**
     * Created with the activity on its thread, so messages are handled on the main thread. Any
     * message clears mCloseFlag, whatever its what value.
     */
    Handler mCloseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mCloseFlag = false;
        }

    };

	/**
	 * Wraps a prebuilt Play Services dialog so the fragment manager shows and dismisses it. It is
	 * static and public with a no-argument constructor, as the framework needs to recreate
	 * fragments.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

        private Dialog mDialog;

        public ErrorDialogFragment() {
            super();
            mDialog = null;
        }

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Returns the dialog passed to setDialog, or null if none was set on this instance.
            return mDialog;
        }
    }
}
