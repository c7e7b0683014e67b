/*
 * Handles sign-up: validating an email, creating the account with a random avatar code and the
 * device's GCM registration id, and sending the certification mail. Every request here uses a
 * RetrofitClient built with no User. Email validation keeps an in-progress flag, and
 * isEmailValidationRunningFailed combines that flag with the public result field.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.apiResponse.SignUpResult;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.service.gcm.GCMRegistrationHelper;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JoinActor {
  public String inputEmail = null;
  public String inputNickname = null;
  public String inputPassword = null;
  public int returnValueFromEmailValidate = 9999;
  boolean emailValidationRunning = false;

  RetrofitClient apiClient;

  protected JoinActor() {
    apiClient = new RetrofitClient(Optional.<User>absent());
  }


  public Observable<Integer> emailValidate(String strEmail){
    // The flag is set when the Observable is built, not when it is subscribed. finallyDo clears it
    // after the request completes or errors.
    emailValidationRunning = true;
    return  apiClient.getEmailValidate(strEmail)
          .finallyDo(new Action0() {
            @Override
            public void call() {
              emailValidationRunning = false;
            }
          });
  }

  public Observable<SignUpResult> join(final String email,
                                       final String nickname,
                                       final String password) {
    final String randomAvatarCode = AvatarImageFactory2.getRandomAvatarCode();
    // Drops the first character of the random code, so a code of length n leaves n - 1 characters;
    // an empty code would make substring throw.
    final String avatarCodeWithoutEmotion = randomAvatarCode.substring(1); // Emotion제외코드
    ErrorHandler.logDebug("randomAvatarCode", randomAvatarCode);
    ErrorHandler.logDebug("randomAvatarCodeWithoutEmotion", avatarCodeWithoutEmotion);

    // The GCM id is fetched on a new thread and observed on the main thread, so the flatMap below
    // builds and subscribes postCitizen from the main thread.
    return GCMRegistrationHelper.getGCMRegistrationId()
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .flatMap(new Func1<String, Observable<? extends SignUpResult>>() {
        @Override
        public Observable<? extends SignUpResult> call(String gcmRegistrationId) {
          return apiClient.postCitizen(gcmRegistrationId,
            email,
            nickname,
            password,
            avatarCodeWithoutEmotion).cache();
        }
      });
  }


  public static Observable<Void> sendCertificationMail(String citizenId, String email){
    return new RetrofitClient(Optional.<User>absent()).sendCertificationMail(email, citizenId, MyApplication.getDeviceLanguage());
  }


  public boolean isEmailValidationRunningFailed() {
    // Returns true only when no validation is in progress and returnValueFromEmailValidate still
    // holds its initial 9999. This class assigns that public field nowhere else.
    return !emailValidationRunning && returnValueFromEmailValidate == 9999;
  }

}
