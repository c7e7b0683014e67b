/*
 * Shows another user's profile, chosen by the "user_mng_cd" intent extra, with their burbles
 * listed under a profile header, and lets the signed-in user follow, unfollow, block, unblock or
 * open a chat with them. Setup is split: onCreate only builds the views, while onLogin receives
 * the User, creates the list adapter, requests the profile and subscribes to the burble stream. A
 * loaded profile fills the header, hands over the first burble page and wires the buttons. Later
 * pages load when the list is scrolled to its end, and bUpdate keeps to one page request at a
 * time. The MapActivity callbacks pass burble and avatar focus requests to MainActivity and close
 * this screen.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.ProfileOtherBurbles;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.apiResponse.ProfileAndBurbles;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.ProfileOthers;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.RetrofitError;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;



public class ProfileOthersActivity extends AuthenticatedActivity implements MapActivity {


    /**
     * Tag for log output, taken from the runtime class name.
     */
    final String TAG = this.getClass().getSimpleName();
    /**
     * Alias for this activity, used inside the anonymous listeners and subscribers below, where
     * this would mean the inner object.
     */
    ProfileOthersActivity me = this;
    Context           thisContext;

    View btn_back, headerView;
    LoadingView           loading_view_user_profile;
    ListView              list_event_list;

    /**
     * Code of the profile being viewed, read from the intent in onLogin; 0 means no extra was
     * given, and loadUserInfo then closes the screen.
     */
    int target_user_mng_cd;
    BurbleItemListAdapter burbleItemListAdapter;

    /**
     * Burble source for this target, taken from the User; it feeds the list through
     * getCurrentBurbles and is asked for further pages by loadOtherUserBurbles.
     */
    ProfileOtherBurbles profileOtherBurbles;


    AvatarImageView img_avatar;
    TextView text_name, text_gender, text_status, text_score, text_add_delete_friend, text_block_unblock, text_create_chat;
    View view_emotion_color, part_status, title_status;

    View btn_add_delete_friend, btn_block_unblock, btn_create_chat;

    User user;

    /**
     * Subscription to the burble stream, kept so that a repeated onLogin or onDestroy can drop it.
     */
    Subscription burbleSubscription;

    /**
     * True while a page request is pending. It is set before loading and cleared when a page
     * arrives or when the error executor's commonExecute runs, so scroll events cannot start a
     * second request in the meantime.
     */
    boolean bUpdate = false;
    /**
     * Chat target, rebuilt on every chat click from the current profile.
     */
    Avatar linkAvatar = null;
    /**
     * Null until the first profile response. The button listeners read it, so they are wired only
     * after it is set.
     */
    ProfileOthers targetUserProfile;
    /**
     * One Friend record, reused for every follow or block request; displayProfile refreshes its
     * fields on each profile load.
     */
    Friend friend = new Friend();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);

        thisContext = this;




        // Only views are looked up here; nothing is loaded until onLogin supplies the User.
        btn_back     = findViewById(R.id.btn_back);

        loading_view_user_profile = (LoadingView)findViewById(R.id.loading_view_user_profile);


        // The header is inflated without a parent so it can be given to the list as a header row
        // instead of being attached to the layout.
        headerView = getLayoutInflater().inflate(R.layout.profile_header, null, false);

        img_avatar  = (AvatarImageView) headerView.findViewById(R.id.img_avatar);
        text_name      = (TextView) headerView.findViewById(R.id.text_name);
        text_gender    = (TextView) headerView.findViewById(R.id.text_gender);
        text_score     = (TextView) headerView.findViewById(R.id.text_score);
        view_emotion_color    = headerView.findViewById(R.id.view_emotion_color);
        part_status    = headerView.findViewById(R.id.part_status);
        title_status   = headerView.findViewById(R.id.title_status);
        text_status    = (TextView) headerView.findViewById(R.id.text_status);

        btn_add_delete_friend = headerView.findViewById(R.id.btn_add_delete_friend);
        text_add_delete_friend = (TextView) headerView.findViewById(R.id.text_add_delete_friend);
        btn_block_unblock = headerView.findViewById(R.id.btn_block_unblock);
        text_block_unblock = (TextView) headerView.findViewById(R.id.text_block_unblock);
        btn_create_chat = headerView.findViewById(R.id.btn_create_chat);
        text_create_chat = (TextView) headerView.findViewById(R.id.text_create_chat);


        list_event_list = (ListView) findViewById(R.id.list_event_list);
        // The header is added here, while the adapter is set only in onLogin. On Android releases
        // before 4.4, ListView requires header views to be added before setAdapter.
        list_event_list.addHeaderView(headerView);


    }

    // On any load failure, mark the list as failed and offer a retry
    final ErrorExecutor profileOtherBurblesError = new ErrorExecutor() {
        // Server-reported errors ignore the code and take the same path as network errors.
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
            // The adapter change is posted through an observable on the main thread, so it runs on
            // the UI thread whichever thread reports the error.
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
                            // The retry asks for the next page again, using the same User captured
                            // from the failing call.
                            burbleItemListAdapter.setRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadOtherUserBurbles(user, false);
                                }
                            });
                        }
                    });
        }

        @Override
        protected void commonExecute(User user) {
            // Clearing bUpdate here lets the scroll listener request pages again after a load
            // finishes through the executor.
            super.commonExecute(user);
            bUpdate = false;
        }
    };



    /**
     * Called with the signed-in User; the adapter, the profile request and the burble stream all
     * start from here, not from onCreate.
     */
    @Override
    public void onLogin(final User user) {

        // Kept for loadUserInfo and the button listeners, which all go through this User.
        this.user = user;

        // The adapter must exist before loadUserInfo runs, because displayProfile passes the name
        // to it and the burble subscription fills it.
        burbleItemListAdapter = new BurbleItemListAdapter(me, BurbleDetailViewPagerActivity.BurbleListType.OtherProfileBurbles);
        list_event_list.setAdapter(burbleItemListAdapter);

        // A missing extra gives 0, which loadUserInfo treats as no target.
        target_user_mng_cd = getIntent().getIntExtra("user_mng_cd", 0);
        // Fetched before loadUserInfo because the profile response hands the first burble page to
        // this object.
        profileOtherBurbles = user.getProfileOtherBurbles(target_user_mng_cd);


        loadUserInfo();

        // Drops any stream left from an earlier onLogin, so two observers do not write to the same
        // list.
        if (burbleSubscription != null) {
            if (false == burbleSubscription.isUnsubscribed()) {
                burbleSubscription.unsubscribe();
            }
        }


        // Each emission carries the whole current list and its status, and the adapter takes both
        // as a replacement rather than an append.
        burbleSubscription = profileOtherBurbles.getCurrentBurbles()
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
                    public void onNext(Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> burbleListStatusPair) {

                        ArrayList<Burble> burbles = burbleListStatusPair.first;
                        BurbleListActorInPager.BurbleListStatus currentListStatus = burbleListStatusPair.second;
                        burbleItemListAdapter.setData(burbles);
                        burbleItemListAdapter.setCurrentListStatus(currentListStatus);

                        // A scroll listener stays installed only for HAVE_MORE_BURBLES; any other
                        // status removes it, so no scroll-driven requests follow the last page or
                        // a failure.
                        if (currentListStatus == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES) {
                            // Load the next page once the end of the list is reached
                            list_event_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // The end test counts the header row too. With the first
                                    // visible row at 5, 6 rows visible and 11 in total, 5 + 6 >=
                                    // 11 is true and one request starts; bUpdate then stays true
                                    // until the page arrives.
                                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&
                                            burbleItemListAdapter.getCurrentListStatus() == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES &&
                                            bUpdate != true) {
                                        bUpdate = true;
                                        loadOtherUserBurbles(user, false);
                                    }
                                }
                            });
                        } else {
                            list_event_list.setOnScrollListener(null);
                        }

                        // Reaching here means a list update was applied, so page requests may
                        // start again.
                        bUpdate = false;

                    }
                });
    }

    /**
     * Shows the loading view, then either closes the screen when there is no target or requests
     * the profile together with the first page of burbles.
     */
    final void loadUserInfo() {

        ErrorHandler.logDebug("상대 프로필", "1");
        loading_view_user_profile.showLoading(false);

        if (target_user_mng_cd == 0) {
            finish();
        } else {
            // The request runs on a new thread, and its callbacks run on the main thread because
            // they touch views.
            user.getUserProfile(target_user_mng_cd)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ProfileAndBurbles>() {
                        @Override
                        public void onCompleted() {
                            // Runs only after a successful response; on failure, onError shows the
                            // fail state instead.
                            loading_view_user_profile.hideView();


                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError("탈퇴한 유령", e);
                            // Failures other than code 4419 offer a retry, which reruns the whole
                            // profile request. Code 4419 closes the screen instead.
                            if ((e instanceof RetrofitError) && (((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK)) {
                                // A network-kind RetrofitError shows the fail view. Its retry
                                // calls this method again, which shows loading and subscribes
                                // anew.
                                loading_view_user_profile.showFail(false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadUserInfo();
                                    }
                                });

                            } else {
                                if (ErrorHandler.getErrorCode(e) == 4419) {
                                    ErrorHandler.showToast(me.getString(R.string.leaved_user));
                                    // The User is told the target has left before the screen
                                    // closes.
                                    user.handleLeavesUser(target_user_mng_cd);
                                    finish();

                                } else {
                                    loading_view_user_profile.showFail(false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadUserInfo();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onNext(ProfileAndBurbles profileAndBurbles) {
                            // The header is filled first, then the first page goes to
                            // profileOtherBurbles. The list itself changes only when the stream
                            // subscribed in onLogin emits.
                            displayProfile(profileAndBurbles.profile);
                            profileOtherBurbles.setFirstBurblesInProfileOther(profileAndBurbles.burbles);
                        }
                    });
        }
    }

    /**
     * Fills the header from the profile and records it for the buttons. It then refreshes the
     * shared Friend record and the User's cached details for this person, and wires the buttons
     * last.
     */
    final void displayProfile(ProfileOthers profile) {
        targetUserProfile = profile;


        AvatarImageFactory2.setAvatarImageAsync(img_avatar, targetUserProfile.getAvatarCode(), 250);
        String[] options = getResources().getStringArray(R.array.sex_options);
        // Gender codes map by position onto the sex_options resource array: "F" gives index 1, and
        // so options[1]. The gender must be one of these three codes, since indexOf returns -1 for
        // anything else and that index throws.
        ArrayList<String> optList = new ArrayList<String>(Arrays.asList("M", "F", "N"));
        text_name.setText(targetUserProfile.getName());
        burbleItemListAdapter.setUserName(targetUserProfile.getName());
        text_status.setText(targetUserProfile.getIntroduction());
        view_emotion_color.setBackgroundColor(targetUserProfile.getEmotion().getEmotionColor());
        // Joining with an empty string passes text; an int given to setText would be read as a
        // string resource id.
        text_score.setText("" + targetUserProfile.getLikes());
        text_gender.setText(options[optList.indexOf(targetUserProfile.getGender())]);


        Const.Relationship follow = targetUserProfile.getRelationShip();


        changeButtons(follow);



        friend.setUserCode(target_user_mng_cd);
        friend.setRelationship(follow);
        friend.setAvatarCode(targetUserProfile.getAvatarCode());
        friend.setName(targetUserProfile.getName());
        // The added time is the current time as a double, stored in its string form.
        friend.setAddedTime(String.valueOf(WelvoTecDateTime.getCurrentTimeDouble()));


        // Updates the User's cached details for this person from the profile just loaded.
        user.getFriends().updateKnownFriendInfo(
                new Avatar(
                        target_user_mng_cd,
                        targetUserProfile.getName(),
                        targetUserProfile.getIntroduction(),
                        0.0f,
                        0.0f,
                        1,
                        targetUserProfile.getAvatarCode(),
                        null
                ));


        // Runs on every profile load and replaces the previous listeners with ones that see the
        // current profile.
        setBtnEvent();

    }

    /**
     * Wires the back button, the follow and block toggles and the chat button; each toggle picks
     * its request from the profile's current flags.
     */
    private void setBtnEvent() {


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btn_add_delete_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The follow state changes locally only inside the callback passed with the
                // request; the buttons are then redrawn from getRelationShip.
                if (targetUserProfile.isFollowing())
                    user.getFriends().putFriendsRelation(friend, Const.Follow.UnFollow, new Func0<Void>() {
                        @Override
                        public Void call() {
                            targetUserProfile.setIsFollowing(false);
                            changeButtons(targetUserProfile.getRelationShip());
                            return null;
                        }
                    });
                else
                    user.getFriends().putFriendsRelation(friend, Const.Follow.Follow, new Func0<Void>() {
                        @Override
                        public Void call() {
                            targetUserProfile.setIsFollowing(true);
                            // Following clears the local blocked flag, and the Block branch below
                            // clears following, so these callbacks never leave both flags set.
                            targetUserProfile.setIsBlocked(false);
                            changeButtons(targetUserProfile.getRelationShip());
                            return null;
                        }
                    });

                // The result is set when the button is pressed, not in the callback, so the caller
                // sees RESULT_OK after any toggle attempt.
                me.setResult(RESULT_OK);
            }
        });


        btn_block_unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This follows the same pattern as the follow toggle: a blocked profile sends
                // UnBlock, and any other sends Block.
                if (targetUserProfile.isBlocked())
                    user.getFriends().putFriendsRelation(friend, Const.Follow.UnBlock, new Func0<Void>() {
                        @Override
                        public Void call() {
                            targetUserProfile.setIsBlocked(false);
                            changeButtons(targetUserProfile.getRelationShip());
                            return null;
                        }
                    });
                else
                    user.getFriends().putFriendsRelation(friend, Const.Follow.Block, new Func0<Void>() {
                        @Override
                        public Void call() {
                            targetUserProfile.setIsBlocked(true);
                            targetUserProfile.setIsFollowing(false);
                            changeButtons(targetUserProfile.getRelationShip());
                            return null;
                        }
                    });

                me.setResult(RESULT_OK);
            }
        });

        btn_create_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Const.Relationship follow = targetUserProfile.getRelationShip();

                // Chat is refused only for a Block relationship; every other value opens the chat
                // screen.
                switch (follow) {
                    case Block:
                        ErrorHandler.showToast(getString(R.string.cannot_chat));
                        break;
                    default:
                        linkAvatar
                                = new Avatar(
                                target_user_mng_cd,
                                targetUserProfile.getName(),
                                targetUserProfile.getIntroduction(),
                                0.0f,
                                0.0f,
                                1,
                                targetUserProfile.getAvatarCode(),
                                null
                        );
                        Intent intent = new Intent(ProfileOthersActivity.this, ChatNormalActivity.class);
                        // The cast selects the Parcelable overload of putExtra, so the Avatar is
                        // sent as a Parcelable.
                        intent.putExtra("chatTargetAvatar", (Parcelable) linkAvatar);
                        startActivity(intent);
                        break;
                }
            }
        });

    }


    /**
     * Styles the three header buttons for the relationship. Following shows the unfollow label,
     * Block shows the follow and unblock labels, and every other value shows the follow and block
     * labels. The chat button gets the active background and text color only for Block, and the
     * inactive ones otherwise.
     */
    final void changeButtons(Const.Relationship relationship) {
        ErrorHandler.logDebug("상대 프로필", "3");
        ErrorHandler.logDebug("상대 프로필", "follow: " + relationship);


        switch (relationship) {
            case Following:
                btn_add_delete_friend.setBackgroundResource(R.drawable.common_btn_blue_inactive);
                text_add_delete_friend.setTextColor(getResources().getColor(R.color.icon_normal));
                text_add_delete_friend.setText(getResources().getString(R.string.delete_follow));
                btn_block_unblock.setBackgroundResource(R.drawable.common_btn_blue_active);
                text_block_unblock.setTextColor(getResources().getColor(R.color.active_view_text));
                text_block_unblock.setText(getResources().getString(R.string.common_block));
                btn_create_chat.setBackgroundResource(R.drawable.common_btn_blue_inactive);
                text_create_chat.setTextColor(getResources().getColor(R.color.icon_normal));
                break;
            case Block:
                btn_add_delete_friend.setBackgroundResource(R.drawable.common_btn_blue_active);
                text_add_delete_friend.setTextColor(getResources().getColor(R.color.active_view_text));
                text_add_delete_friend.setText(getResources().getString(R.string.common_follow));
                btn_block_unblock.setBackgroundResource(R.drawable.common_btn_blue_inactive);
                text_block_unblock.setTextColor(getResources().getColor(R.color.icon_normal));
                text_block_unblock.setText(getResources().getString(R.string.common_un_block));
                btn_create_chat.setBackgroundResource(R.drawable.common_btn_blue_active);
                text_create_chat.setTextColor(getResources().getColor(R.color.active_view_text));
                break;
            default:
                btn_add_delete_friend.setBackgroundResource(R.drawable.common_btn_blue_active);
                text_add_delete_friend.setTextColor(getResources().getColor(R.color.active_view_text));
                text_add_delete_friend.setText(getResources().getString(R.string.common_follow));
                btn_block_unblock.setBackgroundResource(R.drawable.common_btn_blue_active);
                text_block_unblock.setTextColor(getResources().getColor(R.color.active_view_text));
                text_block_unblock.setText(getResources().getString(R.string.common_block));
                btn_create_chat.setBackgroundResource(R.drawable.common_btn_blue_inactive);
                text_create_chat.setTextColor(getResources().getColor(R.color.icon_normal));
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the burble stream so it no longer updates the adapter and list of this destroyed
        // activity.
        if (burbleSubscription != null) {
            if (burbleSubscription.isUnsubscribed() == false) {
                burbleSubscription.unsubscribe();
            }
        }
    }

    /**
     * Marks a page request as pending, then asks profileOtherBurbles for more burbles. Failures go
     * to profileOtherBurblesError, whose retry calls back into this method.
     */
    final void loadOtherUserBurbles(User user, boolean executionTiming) {

        bUpdate = true;
        profileOtherBurbles.loadBurblesFromServer(executionTiming, profileOtherBurblesError);
    }





    @Override
    public LatLng getCurrentCenter() {
        return null;
    }

    @Override
    public float getCurrentZoom() {
        return 0;
    }

    @Override
    public void zoomTo(LatLng target) {
        ErrorHandler.logDebug(TAG, "미구현: 이동해주세요!: " + target);
    }

    /**
     * Only Burble and Avatar items are handled. Each one starts the main activity, queues a
     * message carrying the item for MainActivity and closes this screen; any other MapItem is
     * ignored.
     */
    @Override
    public void focusTo(MapItem mapItem) {


        if (mapItem instanceof Burble) {
            MyApplication.runMainActivity(ProfileOthersActivity.this);
            MessageData messageData = new MessageData("goThisEvent", mapItem);
            MainActivity.addMessage(messageData);
            finish();


        } else if (mapItem instanceof Avatar) {
            MyApplication.runMainActivity(ProfileOthersActivity.this);
            MessageData messageData = new MessageData("goThisAvatar", mapItem);
            MainActivity.addMessage(messageData);
            finish();
        }

    }

    /**
     * Opens the linked burble in its own screen, passing it as a Parcelable extra.
     */
    @Override
    public void showLinkedBurble(Burble linkedBurble) {

        Intent intent = new Intent(getApplicationContext(), LinkedBurbleActivity.class);
        intent.putExtra("referenceBurble", (Parcelable) linkedBurble);
        startActivity(intent);



    }

    @Override
    public void drawPlaceMarkerAndGo(GooglePlace place) {
    }

    @Override
    public void drawPlaceMarkerAndGo(FavoritePlace place) {
    }

    @Override
    public void goToBurbleDetail(Burble burble) {
    }

}
