/*
 * Shows the logged-in user's profile and links to the screens that edit it. onLogin calls
 * loadProfile, which shows the loading view and subscribes to the user's profile behavior. On each
 * emitted profile, displayProfile fills every view and the loading view is hidden. On error, the
 * loading view offers a retry that calls loadProfile again with the same user. The single
 * subscription field is replaced on each load and ended in onDestroy.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * My profile: avatar, name, gender, likes, status word and e-mail, with entries to the screens
 * that edit the avatar, name, gender, word and password. The edit screens save through
 * User.modifyProfile, which publishes the changed profile again, so this screen stays subscribed
 * and redraws on every profile it gets.
 */
public class ProfileMyselfActivity extends AuthenticatedActivity {
    /**
     * Tag for the error log written when loading fails.
     */
    final String TAG = this.getClass().getSimpleName();

    View button_back_my_profile;
    LoadingView loading_view_my_profile;

    AvatarImageView image_avatar_my_profile;
    View view_emotion_color;
    TextView text_nickname_my_profile, text_gender_my_profile, text_score_profile_myself,
            text_word_my_profile, text_email_my_profile;

    View btn_edit_avatar_my_profile, btn_edit_name_my_profile, btn_edit_gender_my_profile,
            btn_edit_word_my_profile, btn_edit_password_my_profile;

    /**
     * Server gender codes in the order of the genders string array, as in EditProfileGenderActivity.
     */
    ArrayList<String> genderCode = new ArrayList<String>(Arrays.asList("M", "F", "N"));
    /**
     * Filled in onCreate from R.array.genders; index i is the label for genderCode entry i, so the
     * array needs at least three entries.
     */
    String[] genderString;

    private Subscription myProfileSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        button_back_my_profile = findViewById(R.id.button_back_my_profile);
        loading_view_my_profile = (LoadingView) findViewById(R.id.loading_view_my_profile);

        image_avatar_my_profile = (AvatarImageView) findViewById(R.id.image_avatar_my_profile);
        view_emotion_color = findViewById(R.id.view_emotion_color);
        text_nickname_my_profile = (TextView) findViewById(R.id.text_nickname_my_profile);
        text_gender_my_profile = (TextView) findViewById(R.id.text_gender_my_profile);
        text_score_profile_myself = (TextView) findViewById(R.id.text_score_profile_myself);
        text_word_my_profile = (TextView) findViewById(R.id.text_word_my_profile);
        text_email_my_profile = (TextView) findViewById(R.id.text_email_my_profile);

        btn_edit_avatar_my_profile = findViewById(R.id.btn_edit_avatar_my_profile);
        btn_edit_name_my_profile = findViewById(R.id.btn_edit_name_my_profile);
        btn_edit_gender_my_profile = findViewById(R.id.btn_edit_gender_my_profile);
        btn_edit_word_my_profile = findViewById(R.id.btn_edit_word_my_profile);
        btn_edit_password_my_profile = findViewById(R.id.btn_edit_password_my_profile);

        genderString = getResources().getStringArray(R.array.genders);

        button_back_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_edit_avatar_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMyselfActivity.this, AvatarChangeActivity.class));
            }
        });
        btn_edit_name_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMyselfActivity.this, EditProfileNameActivity.class));
            }
        });
        btn_edit_gender_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMyselfActivity.this, EditProfileGenderActivity.class));
            }
        });
        btn_edit_word_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMyselfActivity.this, EditProfileWordActivity.class));
            }
        });
        btn_edit_password_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMyselfActivity.this, EditProfilePasswordActivity01.class));
            }
        });
    }

    @Override
    public void onLogin(final User user) {
        loadProfile(user);
    }

    final void loadProfile(final User user) {
        // Shown before subscribing; on a retry it takes the place of the failure view.
        loading_view_my_profile.showLoading(false);

        // onLogin can run again for a new login; the old subscription is dropped first.
        myProfileSubscription.unsubscribe();
        // Subscribed on a new thread and delivered on the main thread, where the views are set.
        myProfileSubscription = user.getMyProfileBehavior()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProfileMyself>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        // The retry reuses the captured user, so it works without a new onLogin.
                        loading_view_my_profile.showFail(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadProfile(user);
                            }
                        });
                    }

                    @Override
                    public void onNext(ProfileMyself myself) {
                        // Every emission redraws all fields, so a profile saved on an edit screen
                        // replaces them all. The first call to hideView ends the loading state,
                        // and later calls repeat it.
                        displayProfile(myself);
                        loading_view_my_profile.hideView();
                    }
                });
    }

    final void displayProfile(ProfileMyself myself) {
        // The avatar image is loaded asynchronously into its view; the other fields below are set
        // at once.
        AvatarImageFactory2.setAvatarImageAsync(image_avatar_my_profile, myself.getAvatarCode(), 250);
        view_emotion_color.setBackgroundColor(myself.getEmotion().getEmotionColor());
        text_nickname_my_profile.setText(myself.getName());
        // An empty or unknown gender code shows the unknown label.
        int gender = genderCode.indexOf(myself.getGender());
        // indexOf returns -1 for any code not in the list. So "X" or null gives -1 and the unknown
        // label, while "F" gives 1 and genderString[1].
        text_gender_my_profile.setText(gender < 0 ? getString(R.string.birthday_unknown) : genderString[gender]);
        // Concatenating with the empty string makes the argument text, so the count shows as
        // digits rather than going to a setText overload that takes a resource id.
        text_score_profile_myself.setText("" + myself.getLikes());
        text_word_my_profile.setText(myself.getIntroduction());
        text_email_my_profile.setText(myself.getEmail());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the profile subscription, so no further emission touches the destroyed views.
        myProfileSubscription.unsubscribe();
    }
}
