/*
 * Stores app-wide and per-user settings in Android SharedPreferences. Static methods all work on
 * one application file, which holds the saved user's email, the auth keys tied to a device id, the
 * app-preview flag and an update version. An instance opens a separate file named after one user's
 * UserMngCd and keeps that user's tutorial flags, last login time and the count and time of nearby
 * notifications. loadSavedUser rebuilds a User by matching the stored email against AccountManager
 * accounts of type "welvotec_user". Every write uses apply(), which updates the in-memory map at
 * once and writes to disk in the background, so a read right after a write sees the new value.
 */
package com.welvotec.welvotec.service.persist;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.apiResponse.Keys;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.Date;

public class Preference {

    /**
     * The runtime class name, used as the log tag by the timestamp and count methods.
     */
    private final String TAG = getClass().getName();

    /**
     * These tutorial keys are only used through myPreference, so each flag is kept separately in
     * each user's file.
     */
    private final String key_haveSeen_tutorial_main_1 = "key_haveSeen_tutorial_main_1";
    private final String key_haveSeen_tutorial_main_2 = "key_haveSeen_tutorial_main_2";
    private final String key_haveSeen_tutorial_left_drawer = "key_haveSeen_tutorial_left_drawer";
    private final String key_haveSeen_tutorial_info_card = "key_haveSeen_tutorial_info_card";
    private final String key_haveSeen_tutorial_chat_list = "key_haveSeen_tutorial_chat_list";
    private final String key_haveSeen_tutorial_my_burbles = "key_haveSeen_tutorial_my_burbles";
    private final String key_haveSeen_tutorial_following = "key_haveSeen_tutorial_following";
    private final String key_haveSeen_tutorial_burble_detail_view = "key_haveSeen_tutorial_burble_detail_view";
    private final String key_haveSeen_tutorial_burble_detail_view_linked_burble = "key_haveSeen_tutorial_burble_detail_view_linked_burble";
    private final String key_haveSeen_tutorial_burble_comment = "key_haveSeen_tutorial_burble_comment";
    private final String key_haveSeen_tutorial_create_burble = "key_haveSeen_tutorial_create_burble";

    /**
     * The static methods share this file. Per-user files are filePrefix plus the user's UserMngCd,
     * so a UserMngCd of 42 gives "preference_42".
     */
    private static final String PREF_FILE_NAME_FOR_APPLICATION = "preference_application";
    private static final String filePrefix = "preference_";

    /**
     * The device id and these three auth entries are written together by saveKeys and removed
     * together by clearKeys and clearAll.
     */
    private static final String key_publicKey = "key_publicKey";
    private static final String key_accessToken = "key_accessToken";
    private static final String key_expiresOfAccessToken = "key_expiresOfAccessToken";
    private static final String key_deviceId = "key_deviceId";

    /**
     * Holds the user's email, as written by saveCurrentUser and compared with account names in
     * loadSavedUser.
     */
    private static final String key_currentUserName = "key_currentUserName";

    private static final String KEY_HAVE_SEEN_APP_PREVIEW = "key_haveSeenAppPreview";
    private static final String KEY_UPDATE_APP_VERSION = "key_updateAppVersion";

    /**
     * A present user stores its email. An absent one removes the key, so loadSavedUser then reads
     * its default.
     */
    public static void saveCurrentUser(Optional<User> currentUser) {
        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor appPreferenceEdit = preference.edit();
        if(currentUser.isPresent()) {
            appPreferenceEdit.putString(key_currentUserName, currentUser.get().getEmail());
        } else {
            appPreferenceEdit.remove(key_currentUserName);
        }
        appPreferenceEdit.apply();
    }

    /**
     * Scans every account of the type and, for each one whose name equals the saved email, reads
     * its "UserMngCd" user data as an int. For example, the text "17" yields new User(account,
     * 17). The loop does not stop at a match, so if several accounts match, the last one wins. If
     * any matching account's value cannot be parsed, the method returns absent at once.
     */
    public static Optional<User> loadSavedUser() {
        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        final String savedMail = preference.getString(key_currentUserName, "");
        Optional<User> savedUser = Optional.absent();
        AccountManager am = AccountManager.get(MyApplication.getAppContext());
        Account[] accounts = am.getAccountsByType("welvotec_user");
        for(Account account : accounts) {
            if(TextUtils.equals(account.name, savedMail)) {
                String userMngCd = am.getUserData(account, "UserMngCd");
                int userMngCdInt = 0;
                try {
                    userMngCdInt = Integer.valueOf(userMngCd);
                    savedUser = Optional.of(new User(account, userMngCdInt));
                } catch (Exception e) {
                    return Optional.absent();
                }
            }
        }

        return savedUser;
    }
    /**
     * The device id is saved with the keys so that loadKeys can refuse keys stored under a
     * different device id.
     */
    public static void saveKeys(Keys key, String deviceId) {
        ErrorHandler.logDebug("Auth", "saveKeys: "+key);

        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        preference.edit()
                .putString(key_deviceId, deviceId)
                .putString(key_publicKey, key.publicKey)
                .putString(key_accessToken, key.accessToken)
                .putLong(key_expiresOfAccessToken, key.expires)
                .apply();
    }

    /**
     * Removes only the auth entries and keeps the saved user email, unlike clearAll.
     */
    public static void clearKeys() {
        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        preference.edit()
                .remove(key_deviceId)
                .remove(key_publicKey)
                .remove(key_accessToken)
                .remove(key_expiresOfAccessToken)

                .apply();
    }

    /**
     * Returns keys only when both checks pass: the stored device id must equal the argument, and
     * all three key values must be set. The expiry is only checked for being positive, not
     * compared with the current time.
     */
    public static Optional<Keys> loadKeys(String deviceId) {
        ErrorHandler.logDebug("Auth", "loadKeys from: "+deviceId);

        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        // equals is called on the stored string, so a null deviceId never matches and gives
        // absent.
        if(!preference.getString(key_deviceId, "").equals(deviceId)) {
            return Optional.absent();
        }

        String publicKey = preference.getString(key_publicKey, "");
        String accessToken = preference.getString(key_accessToken, "");
        // A missing expiry reads as 0, which the expires <= 0 check below rejects, just like an
        // empty key or token.
        long expires = preference.getLong(key_expiresOfAccessToken, 0);
        if(publicKey.isEmpty() || accessToken.isEmpty() || expires <= 0) {
            return Optional.absent();
        }
        return Optional.of(new Keys(publicKey, accessToken, expires));
    }

    /**
     * Opened once in the constructor. Every instance method reads and writes this per-user file.
     */
    private final SharedPreferences myPreference;

    /**
     * Opens the preference file belonging to the given user.
     */
    public Preference(User user) {
        // Two instances built for users with the same UserMngCd share one file and see each
        // other's writes.
        final String fileName = filePrefix

                + user.getUserMngCd();
        myPreference = MyApplication.getAppContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Each tutorial getter returns false until its setter has run. The setters only ever write
     * true, and nothing in this class sets a flag back to false.
     */
    public boolean haveSeenTutorialMain1() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_main_1, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialMain1: "+haveSeen);
        return haveSeen;
    }

    /**
     * Because apply() updates memory first, a following haveSeenTutorialMain1() in the same
     * process already returns true.
     */
    public void setHaveSeenTutorialMain1() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialMain1");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_main_1, true);
        edit.apply();
    }

    public boolean haveSeenTutorialMain2() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_main_2, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialMain2: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialMain2() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialMain2");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_main_2, true);
        edit.apply();
    }

    public boolean haveSeenTutorialLeftDrawer() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_left_drawer, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialLeftDrawer: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialLeftDrawer() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialLeftDrawer");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_left_drawer, true);
        edit.apply();
    }

    public boolean haveSeenTutorialInfoCard() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_info_card, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialInfoCard: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialInfoCard() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialInfoCard");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_info_card, true);
        edit.apply();
    }

    public boolean haveSeenTutorialMyBurbles() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_my_burbles, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialMyBurbles: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialMyBurbles() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialMyBurbles");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_my_burbles, true);
        edit.apply();
    }

    public boolean haveSeenTutorialBurbleDetailView() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_burble_detail_view, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialBurbleDetailView: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialBurbleDetailView() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialBurbleDetailView");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_burble_detail_view, true);
        edit.apply();
    }

    public boolean haveSeenTutorialBurbleDetailViewLinkedBurble() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_burble_detail_view_linked_burble, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialBurbleDetailViewLinkedBurble: "+haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialBurbleDetailViewLinkedBurble() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialBurbleDetailViewLinkedBurble");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_burble_detail_view_linked_burble, true);
        edit.apply();
    }

    public boolean haveSeenTutorialComment() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_burble_comment, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialComment: " + haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialComment() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialComment");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_burble_comment, true);
        edit.apply();
    }

    public boolean haveSeenTutorialCreateBurble() {
        boolean haveSeen = myPreference.getBoolean(key_haveSeen_tutorial_create_burble, false);
        ErrorHandler.logDebug("tutorial", "preference#haveSeenTutorialCreateBurble: " + haveSeen);
        return haveSeen;
    }

    public void setHaveSeenTutorialCreateBurble() {
        ErrorHandler.logDebug("tutorial", "preference#setHaveSeenTutorialCreateBurble");
        SharedPreferences.Editor edit = myPreference.edit();
        edit.putBoolean(key_haveSeen_tutorial_create_burble, true);
        edit.apply();
    }

    /**
     * Kept in the application file, so it stays the same when the current user changes. clearAll
     * does not remove it.
     */
    public static boolean haveSeenAppPreview() {
        SharedPreferences preference = MyApplication.getAppContext()
                .getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_HAVE_SEEN_APP_PREVIEW, false);
    }

    public static void setHaveSeenAppPreview() {
        SharedPreferences preference = MyApplication.getAppContext()
                .getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        preference.edit().putBoolean(KEY_HAVE_SEEN_APP_PREVIEW, true)
                .apply();
    }

    /**
     * login timestamp
     */
    private final String KEY_LAST_TIMEPSTAMP_LOGIN = "Key_lastTimestampLogin";

    /**
     * Milliseconds since the epoch, as written by setLastLoginTimestampAsCurrent. Returns 0 if the
     * value was never set.
     */
    public long getLastLoginTimestamp() {
        long timestamp = myPreference.getLong(KEY_LAST_TIMEPSTAMP_LOGIN, 0);
        ErrorHandler.logDebug(TAG, "get last login timestamp: "+timestamp);
        return timestamp;
    }

    public void setLastLoginTimestampAsCurrent() {
        // Date().getTime() gives the current wall-clock time in milliseconds since the epoch.
        long timestamp = new Date().getTime();
        ErrorHandler.logDebug(TAG, "set last login timestamp: "+timestamp);
        myPreference.edit().putLong(KEY_LAST_TIMEPSTAMP_LOGIN, timestamp).apply();
    }

    /**
     * count of notifying burble nearby
     */
    private final String KEY_LAST_TIMESTAMP_NOTIFY_BURBLE_NEARBY = "Key_lastTimestampNotifyBurbleNearby";
    /**
     * Written only by increaseCountNotifyingBurbleNearby. Returns 0 until the first increase.
     */
    public long getLastTimestampNotifyingBurbleNearby() {
        long timestamp = myPreference.getLong(KEY_LAST_TIMESTAMP_NOTIFY_BURBLE_NEARBY, 0);
        ErrorHandler.logDebug(TAG, "get last burble notifying nearby timestamp: "+timestamp);
        return timestamp;
    }

    private final String KEY_COUNT_NOTIFY_BURBLE_NEARBY = "Key_countNotifyBurbleNearby";
    /**
     * Returns 0 when the value was never stored. Only clearCountNotifyingBurbleNearby resets it,
     * so the count grows until that method is called.
     */
    public int getCountNotifyingBurbleNearby() {
        int count = myPreference.getInt(KEY_COUNT_NOTIFY_BURBLE_NEARBY, 0);
        ErrorHandler.logDebug(TAG, "get today's burble notifying nearby count: "+count);
        return count;
    }

    /**
     * The new count and the current time go into one editor, so they are stored together. For
     * example, a stored count of 2 becomes 3, and the timestamp becomes now.
     */
    public void increaseCountNotifyingBurbleNearby() {
        ErrorHandler.logDebug(TAG, "increase burble notifying nearby count");
        int lastCount = getCountNotifyingBurbleNearby();
        long timestamp = new Date().getTime();
        myPreference.edit()
                .putLong(KEY_LAST_TIMESTAMP_NOTIFY_BURBLE_NEARBY, timestamp)
                .putInt(KEY_COUNT_NOTIFY_BURBLE_NEARBY, lastCount+1)
                .apply();
    }

    /**
     * Resets only the count. The last notification timestamp stays as it was.
     */
    public void clearCountNotifyingBurbleNearby() {
        ErrorHandler.logDebug(TAG, "clear burble notifying nearby count");
        myPreference.edit().putInt(KEY_COUNT_NOTIFY_BURBLE_NEARBY, 0).apply();
    }

    /**
     * Removes the saved user email and all auth entries from the application file. The app-preview
     * flag, the update version and every per-user file are left as they were.
     */
    public static void clearAll() {
        SharedPreferences preference = MyApplication.getAppContext().
                getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        preference.edit()
                .remove(key_currentUserName)
                .remove(key_deviceId)
                .remove(key_publicKey)
                .remove(key_accessToken)
                .remove(key_expiresOfAccessToken)
                .apply();
    }

    /**
     * Overwrites any earlier value. getUpdateAppVersion reads it back from the same application
     * file.
     */
    public static void setUpdateAppVersion(int version) {
        SharedPreferences preference = MyApplication.getAppContext()
                .getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        preference.edit().putInt(KEY_UPDATE_APP_VERSION, version).apply();
    }

    /**
     * Returns 0 when no version has been stored.
     */
    public static int getUpdateAppVersion() {
        SharedPreferences preference = MyApplication.getAppContext()
                .getSharedPreferences(PREF_FILE_NAME_FOR_APPLICATION, Context.MODE_PRIVATE);
        return preference.getInt(KEY_UPDATE_APP_VERSION, 0);
    }
}
