/*
 * Represents one signed-in account and ties together its API client, its per-account database
 * services and a set of lazily built domain models, each handed this object so it can reach the
 * shared client, database and preferences. The constructor wires the client and database services
 * from the account's numeric code. initialize must then run once to load preferences and cached
 * tutorial flags, because the tutorial setters and the nearby-notification counter read
 * myPreference. loginProcess wipes local data and refills chat rooms and friends from one server
 * call, pushing the profile into a behavior subject that observers read. Static methods build a
 * client without an account code for login and account recovery.
 */
package com.welvotec.welvotec.actor;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.apiResponse.AccountInfo;
import com.welvotec.welvotec.model.apiResponse.CitizenInitInfo;
import com.welvotec.welvotec.model.apiResponse.FindEmailResult;
import com.welvotec.welvotec.model.apiResponse.ProfileAndBurbles;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.domain.Location;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.service.db.AvatarService;
import com.welvotec.welvotec.service.db.ChatNormalService;
import com.welvotec.welvotec.service.db.ChatRoomService;
import com.welvotec.welvotec.service.db.FriendService;
import com.welvotec.welvotec.service.db.NoticeService;
import com.welvotec.welvotec.service.db.SettingService;
import com.welvotec.welvotec.service.gcm.GCMRegistrationHelper;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.service.persist.DBAdapter;
import com.welvotec.welvotec.service.persist.Preference;
import com.welvotec.welvotec.ui.activity.ProfileMyselfActivity;
import com.welvotec.welvotec.ui.activity.ProfileOthersActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class User {

    /**
     * Log tag taken from the runtime class name, used by most debug and error logs below.
     */
    final String TAG = getClass().getName();

    private final int userMngCd;
    private final Account account;

    /**
     * Last coordinates the server accepted through a full location upload; both stay absent until
     * the first one succeeds, so the first call always sends a full update.
     */
    Optional<Double> lastUploadedLat = Optional.absent();
    Optional<Double> lastUploadedLng = Optional.absent();

    /**
     * Holds the latest profile and replays it to each new subscriber; it is fed by loginProcess,
     * updateMyProfileFromServer and modifyProfile.
     */
    BehaviorSubject<ProfileMyself> myProfileBehavior = BehaviorSubject.create();
    /**
     * Together with loadingProfile, lets getMyProfileBehavior start another fetch after a failed
     * one, but not while a fetch is still running.
     */
    boolean loadingProfileFailed = false;
    boolean loadingProfile = false;

    // 도메인 객체
    private Settings settings;
    /**
     * Domain models start null and are created on first use by their getters, each receiving this
     * User.
     */
    private FriendManager myFriendManager;
    private FriendFollowings friendFollowings;
    private FriendFollowers friendFollowers;
    private FriendBlocked friendBlocked;
    private Chats chats;
    private BurbleManager burbleManager;
    private NewsFeedsFriendsBurbles newsFeedsFriendsBurbles;
    private ProfileOtherBurbles profileOtherBurbles;
    private MyBurblePinnedBurbles myBurblePinnedBurbles;
    private MyBurblePassedBurbles myBurblePassedBurbles;
    private MyBurbleDeletedBurbles myBurbleDeletedBurbles;
    private FavoritePlaces favoritePlaces;
    private NotificationModel notificationModel;
    private NoticeModel noticeModel;
    private NearbyAvatars2 nearbyAvatars;
    private NearbyBurbles2 nearbyBurbles;
    private BurblePagerActor burblePagerActor;

    // 네트워크 객체
    private RetrofitClient apiClient;

    /**
     * Guards initialize so that the location upload and the preference loading run at most once
     * per instance.
     */
    private boolean initialized = false;
    /**
     * Assigned only in initialize; any tutorial setter, loginProcess or notification-count method
     * called before that dereferences null.
     */
    private Preference myPreference;

    /**
     * One adapter per account code, shared by all six services below so they work on the same
     * database.
     */
    DBAdapter dbAdapter;

    private SettingService settingService;
    private ChatNormalService chatNormalService;
    private ChatRoomService chatRoomService;
    private FriendService friendService;
    private NoticeService noticeService;
    private AvatarService avatarService;

    /**
     * Null check lets this run even if construction failed before the adapter was assigned.
     */
    public void closeDatabase() {
        if(dbAdapter != null) {
            dbAdapter.Close();
        }
    }

    public SettingService getSettingService() {
        return settingService;
    }
    public ChatNormalService getChatNormalService() {
        return chatNormalService;
    }
    public ChatRoomService getChatRoomService() {
        return chatRoomService;
    }
    public FriendService getFriendService() {
        return friendService;
    }
    public NoticeService getNoticeService() {
        return noticeService;
    }
    public AvatarService getAvatarService() {
        return avatarService;
    }

    /**
     * In-memory copies of the preference flags, read once in initialize so the needToShow checks
     * do not hit preferences each time.
     */
    private boolean
            haveSeenTutorialMain1
            , haveSeenTutorialMain2
            , haveSeenTutorialInfoCard
            , haveSeenTutorialLeftDrawer
            , haveSeenTutorialMyBurbles
            , haveSeenTutorialBurbleDetailView
            , haveSeenTutorialBurbleDetailViewLinkedBurble
            , haveSeenTutorialComment
            , haveSeenTutorialCreateBurble;

    /**
     * Every per-account object is keyed by userMngCd, so the client and all services address the
     * same account's data.
     */
    public User(Account account, int userMngCd) {
        this.account = account;
        this.userMngCd = userMngCd;

        apiClient = new RetrofitClient(Optional.of(userMngCd));
        dbAdapter = new DBAdapter(userMngCd);
        settingService = new SettingService(dbAdapter, userMngCd);
        chatNormalService = new ChatNormalService(dbAdapter, userMngCd);
        chatRoomService = new ChatRoomService(dbAdapter, userMngCd);
        friendService = new FriendService(dbAdapter, userMngCd);
        noticeService = new NoticeService(dbAdapter, userMngCd);
        avatarService = new AvatarService(dbAdapter, userMngCd);
    }

    /**
     * Calling it again after the first success only logs; nothing else is re-read.
     */
    public void initialize() {
        ErrorHandler.logDebug(TAG, "initialize");
        if(!initialized) {
            // Uploads the best known position only when one exists; failures are logged and do not
            // stop initialization.
            Optional<LatLng> bestGuseOfMyLastLocation = MyLocation.bestGueseOfMyLastLocation();
            if(bestGuseOfMyLastLocation.isPresent()) {
                updateMyLocationToServer(
                        bestGuseOfMyLastLocation.get().latitude,
                        bestGuseOfMyLastLocation.get().longitude
                ).subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() { }
                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }
                    @Override
                    public void onNext(Void aVoid) { }
                });
            }

            myPreference = new Preference(this);
            // A timestamp of zero or below means none was stored, so the current time is saved as
            // the first login.
            if(myPreference.getLastLoginTimestamp() <= 0) {
                myPreference.setLastLoginTimestampAsCurrent();
            }

            haveSeenTutorialMain1 = myPreference.haveSeenTutorialMain1();
            haveSeenTutorialMain2 = myPreference.haveSeenTutorialMain2();
            haveSeenTutorialLeftDrawer = myPreference.haveSeenTutorialLeftDrawer();
            haveSeenTutorialInfoCard = myPreference.haveSeenTutorialInfoCard();
            haveSeenTutorialMyBurbles = myPreference.haveSeenTutorialMyBurbles();
            haveSeenTutorialBurbleDetailView = myPreference.haveSeenTutorialBurbleDetailView();
            haveSeenTutorialBurbleDetailViewLinkedBurble = myPreference.haveSeenTutorialBurbleDetailViewLinkedBurble();
            haveSeenTutorialComment = myPreference.haveSeenTutorialComment();
            haveSeenTutorialCreateBurble = myPreference.haveSeenTutorialCreateBurble();

            initialized = true;
        }
    }



    /**
     * Each needToShow method returns the inverse of its cached flag; the matching setter flips the
     * flag and persists it, so the answer stays false after a restart.
     */
    public boolean needToShowTutorialMain1() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialMain1: " + !haveSeenTutorialMain1);
        return !haveSeenTutorialMain1;
    }
    /**
     * Sets memory first and preferences second, so the next check in this session sees the change
     * even before the write is read back.
     */
    public void setHaveSeenTutorialMain1() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialMain1");
        haveSeenTutorialMain1 = true;
        myPreference.setHaveSeenTutorialMain1();
    }

    public boolean needToShowTutorialMain2() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialMain2: " + !haveSeenTutorialMain2);
        return !haveSeenTutorialMain2;
    }
    public void setHaveSeenTutorialMain2() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialMain2");
        haveSeenTutorialMain2 = true;
        myPreference.setHaveSeenTutorialMain2();
    }

    public boolean needToShowTutorialLeftDrawer() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialLeftDrawer: " + !haveSeenTutorialLeftDrawer);
        return !haveSeenTutorialLeftDrawer;
    }
    public void setHaveSeenTutorialLeftDrawer() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialLeftDrawer");
        haveSeenTutorialLeftDrawer = true;
        myPreference.setHaveSeenTutorialLeftDrawer();
    }

    public boolean needToShowTutorialInfoCard() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialInfoCard: " + !haveSeenTutorialInfoCard);
        return !haveSeenTutorialInfoCard;
    }
    public void setHaveSeenTutorialInfoCard() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialInfoCard");
        haveSeenTutorialInfoCard = true;
        myPreference.setHaveSeenTutorialInfoCard();
    }

    public boolean needToShowTutorialMyBurbles() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialMyBurbles: " + !haveSeenTutorialMyBurbles);
        return !haveSeenTutorialMyBurbles;
    }
    public void setHaveSeenTutorialMyBurbles() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialMyBurbles");
        haveSeenTutorialMyBurbles = true;
        myPreference.setHaveSeenTutorialMyBurbles();
    }

    public boolean needToShowTutorialBurbleDetailView() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialBurbleDetailView: " + !haveSeenTutorialBurbleDetailView);
        return !haveSeenTutorialBurbleDetailView;
    }
    public void setHaveSeenTutorialBurbleDetailView() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialBurbleDetailView");
        haveSeenTutorialBurbleDetailView = true;
        myPreference.setHaveSeenTutorialBurbleDetailView();
    }

    public boolean needToShowTutorialBurbleDetailViewLinkedBurble() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialBurbleDetailViewLinkedBurble: " + !haveSeenTutorialBurbleDetailViewLinkedBurble);
        return !haveSeenTutorialBurbleDetailViewLinkedBurble;
    }
    public void setHaveSeenTutorialBurbleDetailViewLinkedBurble() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialBurbleDetailViewLinkedBurble");
        haveSeenTutorialBurbleDetailViewLinkedBurble = true;
        myPreference.setHaveSeenTutorialBurbleDetailViewLinkedBurble();
    }

    public boolean needToShowTutorialComment() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialComment: " + !haveSeenTutorialComment);
        return !haveSeenTutorialComment;
    }
    public void setHaveSeenTutorialComment() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialComment");
        haveSeenTutorialComment = true;
        myPreference.setHaveSeenTutorialComment();
    }

    public boolean needToShowTutorialCreateBurble() {
        ErrorHandler.logDebug("tutorial", "User#needToShowTutorialCreateBurble: " + !haveSeenTutorialCreateBurble);
        return !haveSeenTutorialCreateBurble;
    }
    public void setHaveSeenTutorialCreateBurble() {
        ErrorHandler.logDebug("tutorial", "User#setHaveSeenTutorialCreateBurble");
        haveSeenTutorialCreateBurble = true;
        myPreference.setHaveSeenTutorialCreateBurble();
    }

    /**
     * Stamps the login time, deletes this account's local data, then refills it from the server's
     * initial-information response.
     */
    public void loginProcess() {
        ErrorHandler.logDebug(TAG, "loginProcess");
        myPreference.setLastLoginTimestampAsCurrent();
        // Clearing before the inserts below keeps rows from a previous session from mixing with
        // the fresh server data.
        clearMyData();
        getCitizenInitialInformation()
                .subscribe(new Subscriber<CitizenInitInfo>() {
            @Override
            public void onCompleted() { }

            // If the combined call fails, the profile alone is fetched so profile observers still
            // get a value; chats and friends stay empty until later syncs.
            @Override
            public void onError(Throwable e) {
                ErrorHandler.logError(TAG, e);
                updateMyProfileFromServer();
            }
            @Override
            public void onNext(CitizenInitInfo citizenInitInfo) {
                // Publishes the profile before any database work, so observers of
                // getMyProfileBehavior are not held up by the inserts.
                myProfileBehavior.onNext(citizenInitInfo.getProfile());
                changeMyAvatarToRandomIfItIsDefault(citizenInitInfo.getProfile());

                // setUpdate and clearUpdate bracket the chat room inserts, with the sync time
                // recorded in between, before the list is refreshed from the database.
                getChats().setUpdate();
                for (ChatRoomNormal chatroom : citizenInitInfo.getChatrooms()) {
                    dbAdapter.insert_chatroom(chatroom);
                }
                getSettings().updateChatRoomsSyncTime(WelvoTecDateTime.getCurrentTimeLong());
                getChats().clearUpdate();
                getChats().updateChatRoomList();

                // Friends are inserted raw, then each friend view reloads itself from the local
                // database it just received.
                for (Friend friend : citizenInitInfo.getFriends()) {
                    dbAdapter.insert_friend(friend);
                }
                getFriendFollowings().upsyncFromLocalDB();
                getFriendFollowers().upsyncFromLocalDB();
                getFriendBlocked().upsyncFromLocalDB();
                getSettings().updateFriendsSyncTime(WelvoTecDateTime.getCurrentTimeLong());
                getFriends().clearUpdate();
            }
        });
    }

    /**
     * Deletes this account's rows through the shared adapter; it is also the first data step of
     * loginProcess.
     */
    public void clearMyData() {
        dbAdapter.deleteMyData();
    }

    // --- 속성 ---
    public String getEmail() {
        // The email is the Android account's name, so it matches whatever name the account was
        // created with.
        return account.name;
    }
    public int getUserMngCd() {
        return userMngCd;
    }

    private boolean isJailed = false;
    public boolean isJailed() {
        return isJailed;
    }

    // --- 하위 모델 등 ---
    public RetrofitClient getApiClient() {
        return this.apiClient;
    }

    /**
     * Each lazy getter creates its model once and returns the same instance afterwards; none of
     * them synchronizes, so concurrent first calls could build two.
     */
    public FriendManager getFriends() {
        if(myFriendManager == null) {
            myFriendManager = new FriendManager(this);
        }
        return myFriendManager;
    }

    public FriendFollowings getFriendFollowings() {
        if(friendFollowings == null) {
            friendFollowings = new FriendFollowings(this);
        }
        return friendFollowings;
    }

    public FriendFollowers getFriendFollowers() {
        if (friendFollowers == null) {
            friendFollowers = new FriendFollowers(this);
        }
        return friendFollowers;
    }

    public FriendBlocked getFriendBlocked() {
        if(friendBlocked == null) {
            friendBlocked = new FriendBlocked(this);
        }
        return friendBlocked;
    }
    public Chats getChats() {
        if (chats == null) {
            chats = new Chats(this);
        }
        return chats;
    }
    public BurblePagerActor getBurbleDetailActor() {
        if (burblePagerActor == null) {
            burblePagerActor = new BurblePagerActor(this);
        }
        return burblePagerActor;
    }

    public NearbyAvatars2 getNearbyAvatars() {
        if (nearbyAvatars == null) {
            nearbyAvatars = new NearbyAvatars2(this);
        }
        return nearbyAvatars;
    }

    public NearbyBurbles2 getNearbyBurbles() {
        if (nearbyBurbles == null) {
            nearbyBurbles = new NearbyBurbles2(this);
        }
        return nearbyBurbles;
    }

    public BurbleManager getBurbleManager() {
        if (burbleManager == null) {
            burbleManager = new BurbleManager(this);
        }
        return burbleManager;
    }

    public NewsFeedsFriendsBurbles getNewsFeedsFriendsBurbles() {
        if (newsFeedsFriendsBurbles == null) {
            newsFeedsFriendsBurbles = new NewsFeedsFriendsBurbles(this);
        }
        return newsFeedsFriendsBurbles;
    }

    /**
     * Lets callers check for an existing instance without creating one, unlike
     * getProfileOtherBurbles.
     */
    public Optional<ProfileOtherBurbles> getProfileOtherBurblesOptional() {
        return profileOtherBurbles == null ? Optional.<ProfileOtherBurbles>absent() : Optional.of(profileOtherBurbles);
    }
    /**
     * Only one other user's burbles are kept: asking for a different target replaces the instance,
     * e.g. asking for 7 then 9 discards the model for 7.
     */
    public ProfileOtherBurbles getProfileOtherBurbles(int targetUserMngCd) {
        if (profileOtherBurbles == null || profileOtherBurbles.getTarget_user_mng_cd() != targetUserMngCd) {
            profileOtherBurbles = new ProfileOtherBurbles(this, targetUserMngCd);
        }
        return profileOtherBurbles;
    }

    public MyBurblePinnedBurbles getMyBurblePinnedBurbles() {
        if (myBurblePinnedBurbles == null) {
            myBurblePinnedBurbles = new MyBurblePinnedBurbles(this);
        }
        return myBurblePinnedBurbles;
    }
    public MyBurblePassedBurbles getMyBurblePassedBurbles() {
        if (myBurblePassedBurbles == null) {
            myBurblePassedBurbles = new MyBurblePassedBurbles(this);
        }
        return myBurblePassedBurbles;
    }
    public MyBurbleDeletedBurbles getMyBurbleDeletedBurbles() {
        if (myBurbleDeletedBurbles == null) {
            myBurbleDeletedBurbles = new MyBurbleDeletedBurbles(this);
        }
        return myBurbleDeletedBurbles;
    }

    public FavoritePlaces getFavoritePlaces() {
        if (favoritePlaces == null) {
            favoritePlaces = new FavoritePlaces(this);
        }
        return favoritePlaces;
    }

    public NotificationModel getNotificationModel() {
        if (notificationModel == null) {
            notificationModel = new NotificationModel(this);
        }
        return notificationModel;
    }
    public NoticeModel getNoticeModel() {
        if (noticeModel == null) {
            noticeModel = new NoticeModel(this);
        }
        return noticeModel;
    }

    public Settings getSettings() {
        if(settings == null) {
            settings = new Settings(this);
        }
        return settings;
    }

    // api 호출
    public Observable<CitizenInitInfo> getCitizenInitialInformation() {
        // Returns the call unsubscribed; loginProcess is what subscribes to it.
        return apiClient.getCitizenInitialInformation();
    }

    /**
     * Fetches without an error callback, so failures only set the flags below.
     */
    public void updateMyProfileFromServer() {
        updateMyProfileFromServer(null);
    }

    /**
     * The optional handler runs before the failure flags are set, so inside it
     * loadingProfileFailed still has its previous value.
     */
    public void updateMyProfileFromServer(final Func0<Void> onErrorHandler) {
        // Set before subscribing so a getMyProfileBehavior call during the fetch does not start a
        // second one.
        loadingProfile = true;
        ErrorHandler.logDebug(TAG, "getMyProfileFromServer called");
        apiClient.getCitizenAll().subscribe(new Subscriber<ProfileMyself>() {
            @Override
            public void onCompleted() {
                loadingProfile = false;
            }

            @Override
            public void onError(Throwable error) {
                ErrorHandler.logError(getClass().getName(), error);
                if(onErrorHandler != null) {
                    onErrorHandler.call();
                }
                loadingProfileFailed = true;
                loadingProfile = false;
            }
            @Override
            public void onNext(final ProfileMyself myself) {
                // Each profile received is published, then checked for the default avatar, which
                // may start a profile modification.
                myProfileBehavior.onNext(myself);
                changeMyAvatarToRandomIfItIsDefault(myself);
            }
        });
    }

    /**
     * A failed earlier fetch triggers a retry here, but subscribers still get the subject
     * immediately and receive the profile when it arrives.
     */
    public Observable<ProfileMyself> getMyProfileBehavior() {
        if(loadingProfileFailed && !loadingProfile) {
            updateMyProfileFromServer();
        }
        return myProfileBehavior.asObservable();
    }

    /**
     * Replaces the avatar when the code is not 16 characters, or when characters after the first
     * match the constant; e.g. "b000000000000000" counts as default because its first letter is
     * ignored.
     */
    public void changeMyAvatarToRandomIfItIsDefault(ProfileMyself p) {
        ErrorHandler.logDebug(TAG, "changeMyAvatarToRandomIfItIsDefault");
        // 아바타 코드가 16자리가 아니거나, 첫 글자를 뺀 나머지가 기본값과 같으면 무작위 아바타로 바꿈
        final String DEFAULT_AVATAR_CODE = "a000000000000000";
        if(p.getAvatarCode().length() != 16 || p.getAvatarCode().substring(1).equals(DEFAULT_AVATAR_CODE.substring(1))) {
            // The random code is sent through modifyProfile, which also updates the held profile
            // once the server call completes.
            String myFuturePhotoURL = AvatarImageFactory2.getRandomAvatarCode();

            modifyProfile(Const.CitizenProfileFields.AvatarCode, myFuturePhotoURL)
                    .subscribe(new Observer<Void>()
                    {
                        @Override
                        public void onCompleted() {
                            ErrorHandler.logDebug("AvatarChangeActivity", "change avatar code is completed");
                        }
                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError("AvatarChangeActivity", "change avatar code is failed: ", e);
                            e.printStackTrace();
                        }
                        @Override
                        public void onNext(Void aVoid) { }
                    });
        }
    }



    /**
     * Edits the held profile locally and sends the field to the server; the local change is
     * published only after the server call completes.
     */
    public Observable<Void> modifyProfile(Const.CitizenProfileFields field, String value) {
        // toBlocking().first() waits until the subject has emitted at least one profile, so
        // calling this before any profile arrives blocks the calling thread.
        ProfileMyself myself = myProfileBehavior.toBlocking().first();
        final Action0 updateAvatar;
        if(myself != null) {
            // The profile is changed in place before the server call, so other holders of the same
            // object see the new value even if the call later fails.
            myself.editProfile(field, value);

            // On completion the edited object is re-emitted so subscribers redraw with the new
            // value.
            updateAvatar = new Action0() {
                @Override
                public void call() {
                    myProfileBehavior.onNext(myself);
                }
            };
        } else {
            // Without a held profile, completion re-fetches the full profile from the server.
            updateAvatar = new Action0() {
                @Override
                public void call() {
                    updateMyProfileFromServer();
                }
            };
        }
        // doOnCompleted runs only on normal completion, so on error neither action runs and the
        // subject is not re-emitted.
        return apiClient.putCitizenDetails(field, value).doOnCompleted(updateAvatar);
    }

    public Observable<Void> putCitizenPasswd(String currentPW, String newPW) {
        return apiClient.putCitizenPasswd(currentPW, newPW);
    }

    /**
     * Removes the leaving user locally in two steps, first from friends, then from chats.
     */
    public void handleLeavesUser(int user_mng_cd) {
        getFriends().deleteFriendFromLocal(user_mng_cd);
        ErrorHandler.logDebug("탈퇴한 유령", "Myself.handleLeavesUser - deleteFriendFromLocal");
        getChats().chatUserLeave(user_mng_cd);
        ErrorHandler.logDebug("탈퇴한 유령", "Myself.handleLeavesUser - chatUserLeave");
    }

    // --- 외부 이동 등 ---
    // 일반 시민이면 프로필 화면으로 이동하고, 그 외에는 안내 토스트를 보여줌
    public void goUserProfile(Context context, int user_mng_cd, AvatarImageFactory2.CitizenType citizenType) {
        // Only Normal citizens open a profile screen; Anonymous and every other type show a toast
        // instead.
        switch (citizenType) {
            case Normal: {
                // Comparing with this account's code chooses between the self profile screen and
                // the other-user screen.
                if (user_mng_cd == getUserMngCd()) {
                    Intent intent = new Intent(context, ProfileMyselfActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ProfileOthersActivity.class);
                    // The other-user screen receives the target code under the key "user_mng_cd".
                    intent.putExtra("user_mng_cd", user_mng_cd);
                    context.startActivity(intent);
                }
                break;
            }
            case Anonymous: {
                ErrorHandler.showToast(context.getString(R.string.anotherCitizenType_anonymousCitizenToastMessage));
                break;
            }
            default: {
                ErrorHandler.showToast(context.getString(R.string.anotherCitizenType_noneCitizenToastMessage));
                break;
            }
        }
    }

    /**
     * Fetches the push registration id first, then posts an email and password login with it,
     * using a client with no account code.
     */
    static public Observable<AccountInfo> login(final String email, final String passwd) {
        return GCMRegistrationHelper.getGCMRegistrationId().flatMap(new Func1<String, Observable<? extends AccountInfo>>() {
            @Override
            public Observable<? extends AccountInfo> call(String gcmKey) {
                // The false flag and empty strings select the email login form of postLogin; token
                // and avatar are left empty.
                return new RetrofitClient(Optional.absent()).postLogin(gcmKey, email, false, "", passwd, "");
            }
        });
    }

    public static Observable<AccountInfo> loginSocial(final String access_token) {
        // The first character of the random code is dropped before sending, so the server gets one
        // character fewer than getRandomAvatarCode returns.
        final String avatar = AvatarImageFactory2.getRandomAvatarCode().substring(1);
        return GCMRegistrationHelper.getGCMRegistrationId().flatMap(new Func1<String, Observable<? extends AccountInfo>>() {
            @Override
            public Observable<? extends AccountInfo> call(String gcmKey) {
                // Here the social flag is true, email and password are empty, and the access token
                // and trimmed avatar are sent instead.
                return new RetrofitClient(Optional.absent()).postLogin(gcmKey, "", true, access_token, "", avatar);
            }
        });
    }


    // --- 내 계정에 대한 처리 ---
    public Observable<Void> updateMyLocationToServer(final double lat, final double lng) {
        // Snapshot of the last uploaded position taken before any request, so the comparison uses
        // values from a finished upload.
        Optional<Double> oldLat = lastUploadedLat;
        Optional<Double> oldLng = lastUploadedLng;
        ErrorHandler.logDebug("로케이션", "old: " + oldLat + ", " + oldLng);
        ErrorHandler.logDebug("로케이션", "new: " + lat + ", " + lng);

        boolean shouldUpdateTimeOnly = false;
        if(oldLat.isPresent() && oldLng.isPresent()) {
            // When the new point practically equals the last uploaded one, only the update time is
            // sent and the coordinates are not resent.
            shouldUpdateTimeOnly = MapUtils.equalPractically(oldLat.get(), oldLng.get(), lat, lng, 19);
            if(shouldUpdateTimeOnly) {
                ErrorHandler.logDebug("로케이션", "practically same!");
            }
        }

        // Location takes longitude first, then latitude; the tile indices sent with a full update
        // come from it at z.
        Location loc = new Location(lng, lat);
        int z = 19;
        int tile_x = loc.getTileIndex_X(z);
        int tile_y = loc.getTileIndex_Y(z);

        // A non-positive account code sends nothing and returns an empty observable that completes
        // at once.
        if (userMngCd > 0) {
            return shouldUpdateTimeOnly
                    ? apiClient.putCitizenLocationUpdateTimeOnly()
                    : apiClient.putCitizenLocationAsync(tile_x, tile_y, lat, lng).doOnNext(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            lastUploadedLat = Optional.of(lat);
                            lastUploadedLng = Optional.of(lng);
                        }
                    });
        } else {
            return Observable.empty();
        }
    }

    public Observable<String> logout() {
        // cache() shares one server call among multiple subscribers, and the local logout steps
        // run only after it completes.
        return apiClient.deleteCitizenLogin().cache().doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Clears the application's current user and then logs out of the Facebook session
                // as well.
                MyApplication.setCurrentUser(Optional.<User>absent());
                FacebookSdk.sdkInitialize(MyApplication.getAppContext());
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Runs synchronously and returns 1 on success or 0 on any exception, so it must not be called
     * on a thread that cannot block.
     */
    public int deactivate() {
        int result;
        try {
            // Waits for the delete call; if it errors or emits nothing, an exception skips every
            // later step and the method returns 0.
            apiClient.deleteCitizen().toBlocking().first();
            // Local settings are removed only after the server delete returned, so a failed delete
            // leaves them in place.
            settingService.deleteSetting();
            MyApplication.setCurrentUser(Optional.<User>absent());
            FacebookSdk.sdkInitialize(MyApplication.getAppContext());
            LoginManager.getInstance().logOut();
            result = 1; // 성공
        } catch (Exception e) {
            ErrorHandler.logError(getClass().getName(), e);
            result = 0;
        }
        return result;
    }

    public static Observable<FindEmailResult> findEmail(String name, String phone) {
        // Account recovery runs without an account code, since no user is signed in for it.
        return new RetrofitClient(Optional.absent()).getEmail(name, phone);
    }

    public static Observable<Void> findPasswd(String email) {
        // The device language is sent along with the email address.
        return new RetrofitClient(Optional.absent()).getPasswd(email, MyApplication.getDeviceLanguage());
    }

    public Observable<ProfileAndBurbles> getUserProfile(int userMngCd) {
        return apiClient.getProfile(userMngCd);
    }

    // region Burble local notification nearby
    public int getLeftCountOfBurbleNotificationNearby() {
        // Returns how many nearby-burble notifications remain today, resetting the stored count
        // when the last notification fell on an earlier calendar day.
        ErrorHandler.logDebug(TAG, "is burble notification nearby possible");
        // The daily limit comes from a field set to 3, so a fresh day returns 3.
        final int CHANCE_MAX = BURBLE_NOTIFICATION_CHANCE;
        // A stored value of 0 reads as 1970, which is always an earlier day, so the first call
        // resets the count.
        long lastTimestamp = myPreference.getLastTimestampNotifyingBurbleNearby();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTimestamp);
        int last_year = last.get(Calendar.YEAR);
        int last_day_of_year = last.get(Calendar.DAY_OF_YEAR);

        Calendar today = Calendar.getInstance();
        int new_year = today.get(Calendar.YEAR);
        int new_day_of_year = today.get(Calendar.DAY_OF_YEAR);

        ErrorHandler.logDebug(TAG, "last notifying day: " + last_year + "." + last_day_of_year);
        ErrorHandler.logDebug(TAG, "             today: " + new_year + "." + new_day_of_year);
        int result;
        // Year is compared first so a year change also counts; e.g. last day 365 of one year and
        // day 1 of the next is a new day.
        if (last_year < new_year || (last_year == new_year && last_day_of_year < new_day_of_year)) {
            ErrorHandler.logDebug(TAG, "today is new day. welcome");
            myPreference.clearCountNotifyingBurbleNearby();
            result = CHANCE_MAX;
        } else {
            int count = myPreference.getCountNotifyingBurbleNearby();
            // With a limit of 3 and a count of 2, one notification is left; a count of 4 gives -1,
            // clamped to 0 below.
            int leftCount = CHANCE_MAX - count;
            ErrorHandler.logDebug(TAG, "left count: " + leftCount);
            result = Math.max(0, leftCount);
        }
        return result;
    }

    /**
     * Callers are expected to call this after each notification so that the next left-count check
     * subtracts it.
     */
    public void increaseBurbleNotifyingNearbyCount() {
        myPreference.increaseCountNotifyingBurbleNearby();
    }
    // endregion

    // region contents
    private final int BURBLE_NOTIFICATION_CHANCE = 3;
    // endregion
}
