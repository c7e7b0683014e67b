/*
 * Supplies the device's GCM registration id as an Observable. It reads the id from private shared
 * preferences and registers with GCM only when nothing is stored. Save and clear write the same
 * key, so clearing forces a fresh registration on the next subscription.
 */
package com.welvotec.welvotec.service.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotec.welvotec.actor.MyApplication;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Gets this device's GCM registration id once and keeps it until it is cleared (logout, app update).
 */
public class GCMRegistrationHelper {
    private static final String PREF_FILE_NAME = "preference_gcm";
    private static final String KEY_REGISTRATION_ID = "key_registrationId";

    public static Observable<String> getGCMRegistrationId() {
        // fromCallable defers the work until subscription, so the blocking register call runs on
        // the subscriber's scheduler and any exception arrives as onError.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String registrationId = preference().getString(KEY_REGISTRATION_ID, "");
                if (registrationId.isEmpty()) {
                    registrationId = GoogleCloudMessaging.getInstance(MyApplication.getAppContext()).register(MyApplication.PROJECT_ID);
                    saveGCMRegistrationID(registrationId);
                }
                return registrationId;
            }
        });
    }

    public static void saveGCMRegistrationID(String registrationId) {
        // apply writes asynchronously and returns nothing, so a caller cannot tell when or whether
        // the write landed.
        preference().edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    public static void clearGCMRegistrationID() {
        preference().edit().remove(KEY_REGISTRATION_ID).apply();
    }

    private static SharedPreferences preference() {
        return MyApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}
