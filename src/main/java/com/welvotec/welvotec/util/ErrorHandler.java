/*
 * Wraps Android logging, shows toasts on the main thread, and maps Retrofit failures to user
 * messages or a logout. handleCommonAPIError reads the HTTP status and a numeric code parsed from
 * the response reason, using getStatus and getErrorCode, and then either toasts or calls
 * throwAuthenticationError. That method clears stored session data and then emits on a shared
 * PublishSubject, which screens observe through getAuthentiactionErrorPublisher.
 */
package com.welvotec.welvotec.util;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.service.gcm.GCMRegistrationHelper;
import com.welvotec.welvotec.service.location.MyLocationService;
import com.welvotec.welvotec.service.persist.Preference;
import com.google.common.base.Optional;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class ErrorHandler {
    private final static String TAG = "ErrorHandler";

    public static void logVervose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the throwable's toString under the tag and also prints its stack trace to standard
     * error.
     */
    public static void logError(String tag, Throwable t) {
        Log.e(tag, "no message//exception: " + t.toString());
        t.printStackTrace();
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message + "//exception: " + t.toString());
        t.printStackTrace();
    }

    public static void reportError(Throwable t) {
    }


    /**
     * Schedules the toast through a one-item Observable observed on the Android main thread, so
     * any thread may call it. The toast appears after the current main-thread work, at the top
     * centre and offset 200 pixels down.
     */
    public static void showToast(final String message) {
        rx.Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(final Integer integer) {
                        Toast toast = Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
                        toast.show();
                    }
                }
        );
    }

    /**
     * Same as the String overload, but the string resource is resolved inside the main-thread
     * callback.
     */
    public static void showToast(final int stringResId) {
        rx.Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(final Integer integer) {
                        Toast toast = Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(stringResId), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
                        toast.show();
                    }
                }
        );

    }

    /**
     * Non-Retrofit throwables are ignored. A NETWORK-kind error only shows a toast. Otherwise the
     * status picks the action, and any status not listed below does nothing, including -1 when no
     * response is available.
     */
    public static void handleCommonAPIError(Throwable e) {
        if (e instanceof RetrofitError) {
            RetrofitError  retrofitError = (RetrofitError)e;

            if(retrofitError.getKind() == RetrofitError.Kind.NETWORK) { // Network is no connection.
                ErrorHandler.logError(TAG, "case: networkError", e);
                ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.network_is_not_connected));
            } else {
                int status = getStatus(e); // Specific internal error.
                int errorCode = getErrorCode(e);

                switch (status) {
                    case 400: //bad request. in Retrofit, only 200~299 are successful.
                        // Any other error code under status 400 shows nothing.
                        if(errorCode == 4000) { //no specific error message.
                            ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error_msg));
                        }

                        break;
                    case 401 : //no authentication
                        ErrorHandler.logError(TAG, "case: status == 401", e);
                        throwAuthenticationError();
                        break;
                    case 505 :
                        // Under status 505, only code 5501 shows a toast and then logs out the
                        // same way as 401; any other code is ignored.
                        if(errorCode == 5501) { // ex that user is deleted.
                            showToast(R.string.user_has_been_deleted);
                            //Perform same action with case == 401
                            throwAuthenticationError();
                        }
                        break;
                    case 500: //server error
                    case 503: //db server error
                    case 504: //request was timeout
                        ErrorHandler.logError(TAG, "case: networkError", e);
                        ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error_msg));
                        break;
                }
            }
        }
    }

    public static void handleAuthenticationErrorOnly(Throwable e) {
        if (e instanceof RetrofitError) {
            switch (getStatus(e)) {
                case 401 : //no authentication
                    ErrorHandler.logError(TAG, "case: status == 401", e);
                    throwAuthenticationError();
                    break;
            }
        }
    }

    /**
     * Parses the HTTP reason phrase as an int, so reason "4000" gives 4000. Returns -1 for
     * non-Retrofit or NETWORK errors, a missing response, or a non-numeric reason.
     */
    public static int getErrorCode(Throwable e) {
        int errorCode = -1;
        if ((e instanceof RetrofitError) && ((RetrofitError) e).getKind() != RetrofitError.Kind.NETWORK) {
            RetrofitError retrofitError = (RetrofitError) e;
            try {
                errorCode = Integer.parseInt(retrofitError.getResponse().getReason());
            }catch (Exception ex) {
                //fatal error
                return errorCode;
            }
        }

        return errorCode;
    }

    /**
     * Returns the HTTP status code, or -1 under the same conditions as getErrorCode.
     */
    public static int getStatus(Throwable e) {
        int errorCode = -1;
        if ((e instanceof RetrofitError) && ((RetrofitError) e).getKind() != RetrofitError.Kind.NETWORK) {
            RetrofitError retrofitError = (RetrofitError) e;
            try {
                errorCode = retrofitError.getResponse().getStatus();
            }catch (Exception ex) {
                //fatal error
                return errorCode;
            }
        }

        return errorCode;
    }

    /**
     * A PublishSubject delivers only to observers that are subscribed at the moment onNext runs,
     * so a screen that subscribes later misses an earlier logout event.
     */
    private static PublishSubject<Integer> authenticationErrorPublisher = PublishSubject.create();

    public static Observable<Integer> getAuthentiactionErrorPublisher() {
        // asObservable hides the subject, so outside code can observe events but cannot emit them.
        return authenticationErrorPublisher.asObservable();
    }

    /**
     * Throws nothing, despite the name. It clears preferences and the GCM registration id, stops
     * the location service and unsets the current user, and only then emits 0, so observers
     * already see the logged-out state. onNext runs on the caller's thread.
     */
    public static void throwAuthenticationError() {
        //remove data app and gcm.
        Preference.clearKeys();
        GCMRegistrationHelper.clearGCMRegistrationID();
        Intent intent = new Intent(MyApplication.getAppContext(), MyLocationService.class);
        MyApplication.getAppContext().stopService(intent);
        MyApplication.setCurrentUser(Optional.absent());

        authenticationErrorPublisher.onNext(0);
    }
}
