/*
 * Acts as the process-wide hub that the rest of the app reaches through static members. onCreate
 * stores the application context, and many of the static helpers read it, so they work only after
 * onCreate has run. onCreate also restores the saved user. The signed-in user is held in a static
 * Optional, and setCurrentUser mirrors each change to a BehaviorSubject and to Preference, so
 * observers and the next launch see the same value. Other helpers compare the installed version
 * name with a cached one fetched from the server, list AccountManager accounts as users, build a
 * device identifier, shrink bitmaps to the OpenGL texture limit, and set up Analytics and the
 * crash handler.
 */
package com.welvotec.welvotec.actor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.service.gcm.GCMRegistrationHelper;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.service.persist.Preference;
import com.welvotec.welvotec.ui.ErrorResponse;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.VersionHelper;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    public static final boolean DEBUG = true;
    public static final boolean ERROR = true;
    public static final boolean VERBOSE = true;
    public static final int debugLevel = Log.DEBUG;
    public static final String companyEmail = "support@company.example";
    public static final String playStorePageUrl = "http://short.example/app";
    public final static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";

    private static JoinActor joinActor;

    private static Context appContext;
    /**
     * Changed only by setCurrentUser, together with the subject below. The subject starts out
     * holding absent, so a new subscriber always gets a value at once.
     */
    private static Optional<User> currentUser = Optional.absent();
    private static BehaviorSubject<Optional<User>> currnetUserBehavior = BehaviorSubject.create(Optional.<User>absent());

    private static String deviceId;
    /**
     * Absent means the latest version has not been fetched yet, the last fetch threw, or
     * clearCache reset it.
     */
    private static Optional<String> lateastVersionNameCache = Optional.absent();

    private static int openGLMaxTextureSize = 2047; // sentinel until the GL limit has been queried

    /**
     * These three fields are package-private and also written through the setters below. Height
     * and width only ever grow.
     */
    static int displayHeight;
    static int displayWidth;
    static DisplayRate displayRate;

    private static Tracker tracker;


    @Override
    public void onCreate() {
        ErrorHandler.logDebug(TAG, "onCreate");
        super.onCreate();
        clearCache();
        patchEOFException();
        // Must be assigned before onUpdateApp, which reads appContext to get the installed version
        // code.
        appContext = getApplicationContext();

        // Runs before the saved user is loaded from Preference, so any preference wipe it does
        // happens first.
        onUpdateApp();

        // start location service
        MyLocation.connect();

        final Optional<User> cachedUser = Preference.loadSavedUser();
        // Goes through setCurrentUser so the restored user is initialized, published to
        // subscribers and saved again.
        setCurrentUser(cachedUser);
        // The location and profile refresh run only when a saved user was found.
        if (currentUser.isPresent()){
            MyLocation.updateMyLocation();
            currentUser.get().updateMyProfileFromServer();
        }

        // Called early so that later resizeBitmap calls can reuse the stored limit. If the query
        // leaves zero, the default stays and the query runs again on the next call.
        getOpenGLMaxTextureSize();

        tracker = getTracker();
        Map<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "MyApplication");
        hitParameters.put("&cd", "MyApplication");
        // Sends one hit whose &t and &cd fields are both set to the class name.
        tracker.send(hitParameters);

        // The reporter is given the previous default handler, so an uncaught exception is reported
        // to Analytics and then still reaches the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionReporter(
                        GoogleAnalytics.getInstance(this).getDefaultTracker(),
                        GAServiceManager.getInstance(),
                        Thread.getDefaultUncaughtExceptionHandler(),
                        appContext));

    }




    /**
     * Disables HTTP keep-alive for HttpURLConnection.
     */
    private void patchEOFException() {
        // This is a process-wide system property, so HttpURLConnection requests made after startup
        // open a new connection instead of reusing a pooled one.
        System.setProperty("http.keepAlive", "false");
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Valid only after onCreate has set appContext; before that, this call throws
     * NullPointerException.
     */
    public static Resources getResource(){
        return appContext.getResources();
    }
    public static String getStringFrom(int id){
        return appContext.getResources().getString(id);
    }

    public static JoinActor getJoinActor(){
        // Created on the first call; every later call returns the same instance.
        if (joinActor == null){
            joinActor = new JoinActor();
        }
        return joinActor;
    }

    public static boolean needToShowAppPreview(){
        return !Preference.haveSeenAppPreview();
    }

    public static void setHaveSeenAppPreview(){
        Preference.setHaveSeenAppPreview();
    }

    static public Observable<Optional<User>> getCurrentUserBehavior(){
        // Subscribers get the current user at once and then each change. asObservable hides the
        // subject, so callers cannot push values into it.
        return currnetUserBehavior.asObservable();
    }


    public static Optional<User> getCurrentUser() {
        return currentUser;
    }

    // Checks the current user's session with the server; a failure is handed to the executors in order.
    public static void processForUser(final ErrorResponse errorResponse) {
        // Nothing is sent when no user is signed in. The profile returned on success is discarded,
        // so only a failure has an effect. The failure is delivered on the main thread, with the
        // user captured at call time.
        if (currentUser.isPresent()) {
            final User user = currentUser.get();
            user.getApiClient().getCitizenAll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ProfileMyself>() {
                        @Override
                        public void call(ProfileMyself profileMyself) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            errorResponse.throwError(user, e);
                        }
                    });
        }
    }

    public static void setCurrentUser(final Optional<User> user) {
        ErrorHandler.logDebug(TAG, "setCurrentUser: " + user);
        // A new user is initialized before it becomes current. Clearing the user makes the
        // outgoing user's settings stop the location service. Replacing one present user with
        // another does neither to the old one.
        if (user.isPresent()){
            user.get().initialize();
        }else if (currentUser.isPresent()){
            currentUser.get().getSettings().setStopLocationService(true);
        }
        // The field is set before the emission, so a subscriber that calls getCurrentUser inside
        // its callback sees the new value. The value is persisted last.
        currentUser = user;
        currnetUserBehavior.onNext(user);
        Preference.saveCurrentUser(currentUser);
    }

    static public List<User> getAllRegisteredUsers(){
        AccountManager manager = AccountManager.get(appContext);
        Account[] accounts = manager.getAccountsByType("welvotec_user");
        List<User> users = new ArrayList<User>();

        for (Account account : accounts) {
            // A missing or non-numeric UserMngCd makes Integer.valueOf throw. That account is
            // logged and skipped, and the others are still listed.
            try {
                int code = Integer.valueOf(manager.getUserData(account, "UserMngCd"));
                users.add(new User(account, code));
            }catch (Exception e){
                ErrorHandler.logError(TAG, "getAllusers failed", e);
            }
        }
        return users;
    }

    static public User getRegisteredUser(final String email){
        User ret = null;
        for (User user : getAllRegisteredUsers()){
            // The loop does not stop at the first match, so the last matching user is returned.
            // The result is null when no email matches.
            ret = email.equals(user.getEmail()) ? user : ret;
        }
        return ret;
    }

    public static String getDeviceId_2(){
        // Computed once per process and then reused from the static field.
        if (deviceId == null) {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceUniqueId = "";
            String simSerialNumber = "";
            if (telephonyManager != null) {
                // Concatenating with "" turns a null result into the text "null", so hashCode is
                // never called on null.
                deviceUniqueId = telephonyManager.getDeviceId() + "";
                simSerialNumber = telephonyManager.getSimSerialNumber() + "";
            }
            String androidId = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "";

            long deviceLong = androidId.hashCode();
            long simSerialNumberLong = simSerialNumber.hashCode();

            // The UUID's high half is the Android ID hash. Its low half is the device ID hash
            // shifted into the upper 32 bits, ORed with the SIM serial hash.
            UUID deviceUUID = new UUID(deviceLong, (long) deviceUniqueId.hashCode() << 32 | simSerialNumberLong);
            deviceId = deviceUUID.toString();
        }
        return deviceId;
    }

    public static String getDeviceLanguage(){
        return Locale.getDefault().getLanguage();
    }


    /**
     * Compares only major numbers. For example, current 2.0.0 against latest 2.5.1 gives true, and
     * 1.9.9 against 2.0.0 gives false.
     */
    public static boolean checkLatestMajorVersion(){
        String currentVer = getCurrentVersionName();
        String latestVer = getLatestVersionName();

        int curVerMajor = VersionHelper.getMajorVersionNumber(currentVer);
        int latestVerMajor = VersionHelper.getMajorVersionNumber(latestVer);
        return curVerMajor >= latestVerMajor;
    }

    public static boolean checkLatestVersion(){
        String currentVer = getCurrentVersionName();
        String latestVer = getLatestVersionName();

        int curVerMajor = VersionHelper.getMajorVersionNumber(currentVer);
        int latestVerMajor = VersionHelper.getMajorVersionNumber(latestVer);
        int curVerMinor = VersionHelper.getMinorVersionNumber(currentVer);
        int latestVerMinor = VersionHelper.getMinorVersionNumber(latestVer);
        int curVerPoint = VersionHelper.getPointVersionNumber(currentVer);
        int latestVerPoint = VersionHelper.getPointVersionNumber(latestVer);

        // Decides on the first part that differs. For example, 1.2.3 against 1.3.0 stops at the
        // minor part (2 < 3) and returns false, while 2.0.0 against 1.9.9 returns true. Equal
        // versions return true.
        if (curVerMajor != latestVerMajor) return curVerMajor > latestVerMajor;
        if (curVerMinor != latestVerMinor) return curVerMinor > latestVerMinor;
        return curVerPoint >= latestVerPoint;
    }


    public static String getCurrentVersionName() {
        // Returned as is if the package lookup throws.
        String currentVer = "0.0.0";
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            currentVer = pinfo.versionName;
        } catch (Exception e) {
        }
        return currentVer;
    }

    public static String getLatestVersionName() {
        String latestVerion = "0.0.0";
        // The fetch blocks the calling thread until the server answers. A value is kept until
        // clearCache. On an exception "0.0.0" is returned and the cache stays absent, so the next
        // call tries again.
        if (!lateastVersionNameCache.isPresent()) {
            try {
                RetrofitClient client = new RetrofitClient(Optional.<User>absent());
                lateastVersionNameCache = Optional.fromNullable(client.getLatestAppVersion().cache().toBlocking().first());
            } catch (Exception e) {
                return latestVerion;
            }
        }
        latestVerion = lateastVersionNameCache.get();
        return latestVerion;
    }

    public static void updateApplication() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this package's store listing through the market scheme. FLAG_ACTIVITY_NEW_TASK is
        // required because startActivity is called on the application context, not on an Activity.
        intent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    // Emits (id, absent) or, when registration fails, (absent, error message).
    public static Observable<Pair<Optional<String>, Optional<String>>> checkGCMRegistrationID(){
        // onErrorReturn turns a failure into an ordinary item, so subscribers need no error
        // callback. String.valueOf gives the exception's toString.
        return GCMRegistrationHelper.getGCMRegistrationId()
                .map(new Func1<String, Pair<Optional<String>, Optional<String>>>() {
                    @Override
                    public Pair<Optional<String>, Optional<String>> call(String registrationId) {
                        return Pair.create(Optional.of(registrationId), Optional.<String>absent());
                    }
                })
                .onErrorReturn(new Func1<Throwable, Pair<Optional<String>, Optional<String>>>() {
                    @Override
                    public Pair<Optional<String>, Optional<String>> call(Throwable e) {
                        return Pair.create(Optional.<String>absent(), Optional.of(String.valueOf(e)));
                    }
                });
    }

    public static void saveGCMRegistrationID(String registrationId){
        GCMRegistrationHelper.saveGCMRegistrationID(registrationId);
    }

    public static Optional<String> getGoogleAPIKeyForServer(){
        Optional<String> ret;
        // The key is read from the manifest meta-data. Any exception, including a null metaData
        // bundle, yields absent.
        try {
            Context context = appContext;
            ApplicationInfo
                    ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ret = Optional.fromNullable(ai.metaData.getString("googleAPIKeyForServer"));
        }catch (Exception e){
            ret = Optional.absent();
        }
        return ret;
    }



    public static synchronized Tracker getTracker() {
        // Synchronized, so concurrent first calls create only one tracker. The Analytics logger is
        // set to verbose at creation.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            tracker = analytics.getTracker("UA-XXXXXXXX-X");
        }
        return tracker;
    }

    public static void runMainActivity(Activity context){
        ErrorHandler.logDebug("\ub85c\uadf8\uc544\uc6c3", "runMainActivity");
        final Activity mainContext = context;
        Intent mainActivityIntent = new Intent(mainContext, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front instead of a second copy being created.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainContext.startActivity(mainActivityIntent);
    }


    @Override
    public void onTrimMemory(int level) {
        ErrorHandler.logDebug(TAG, "onTrimMemory: " + level);
        super.onTrimMemory(level);
    }


    public static void clearCache(){
        // Makes the next getLatestVersionName call fetch from the server again.
        lateastVersionNameCache = Optional.absent();
    }

    public static int getOpenGLMaxTextureSize(){
        if (openGLMaxTextureSize == 2047) {
            int[] textureArray = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textureArray, 0);
            // A zero result keeps the default, so the next call queries again.
            if (textureArray[0] != 0) {
                openGLMaxTextureSize = textureArray[0];
            }
        }
        return openGLMaxTextureSize;
    }
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        int maxSize = getOpenGLMaxTextureSize();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap with a zero dimension is returned unchanged, which also avoids dividing by zero
        // below.
        if (width != 0 && height != 0) {
            if (width > height) { // landscape
                if (width > maxSize) {
                    // Multiplying before dividing keeps integer precision. For example, 4000x3000
                    // with a limit of 2048 becomes 2048 x (2048*3000/4000) = 2048x1536.
                    height = maxSize * height / width;
                    width = maxSize;
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                }
            } else { // portrait
                if (height > maxSize) {
                    width = maxSize * width / height;
                    height = maxSize;
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                }
            }
        }
        return bitmap;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static void setDisplayHeight(int displayHeight) {
        // Keeps the largest height reported so far. For example, 1920 followed by 1080 leaves
        // 1920.
        if (MyApplication.displayHeight < displayHeight)
            MyApplication.displayHeight = displayHeight;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static void setDisplayWidth(int displayWidth) {
        // Like the height, the width is only raised and never lowered.
        if (MyApplication.displayWidth < displayWidth)
            MyApplication.displayWidth = displayWidth;
    }

    public static DisplayRate getDisplayRate() {
        return displayRate;
    }

    public static void setDisplayRate(DisplayRate displayRate) {
        MyApplication.displayRate = displayRate;
    }

    private void onUpdateApp() {
        try {
            int updateAppVersion = Preference.getUpdateAppVersion();
            int currentAppVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            // The wipe runs only when the stored update version is below 31 and the installed
            // versionCode is exactly 31. The stored version is written only inside this branch.
            // Any exception, including a failed package lookup, is logged and startup continues.
            if (updateAppVersion < 31 && currentAppVersion == 31) {
                Log.i(TAG, "Update App version to 31 - clear GCM id and preferences");
                GCMRegistrationHelper.clearGCMRegistrationID();
                Preference.clearAll();
                Preference.setUpdateAppVersion(currentAppVersion);
            }
        }catch (Exception e){
            ErrorHandler.logError(TAG, e);
        }
    }

    public enum DisplayRate {
        SIZE1,
        SIZE2
    }
}
