/*
 * Lets the logged-in user change the gender stored on their profile. onLogin loads the current
 * profile, shows the current value, and wires a toggleable choice list plus back and OK buttons.
 * changeGender records a new choice and enables OK only when it differs from the loaded one. OK
 * sends the new code through modifyProfile and, on success, returns RESULT_OK and finishes; one
 * server error code shows a warning instead.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.ui.adapter.GenderListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditProfileGenderActivity extends AuthenticatedActivity {

    private ImageButton btn_ok;
    private LinearLayout btn_back;

    public Button button_select_gender;
    public TextView edit_select_gender;
    LoadingView loading_view_edit_gender;
    TextView profile_edit_message_gender;

    public ListView list_gender;

    /**
     * Gender codes sent to the server. A code's position here selects its label in genderString,
     * so the genders string array must list labels in the order M, F, N.
     */
    ArrayList<String> genderCode;
    String []  genderString;

    /**
     * Gender loaded from the profile. It stays empty until the profile arrives, and an empty value
     * also means no gender is set.
     */
    String oldValue = "";
    /**
     * The choice made through changeGender; this is what OK sends.
     */
    String newValue = "";

    private String TAG = this.getClass().getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_gender);

        loading_view_edit_gender = (LoadingView)  findViewById(R.id.loading_view_edit_gender);

        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_ok = (ImageButton)findViewById(R.id.btn_ok);

        profile_edit_message_gender = (TextView) findViewById(R.id.profile_edit_message_gender);

        edit_select_gender = (TextView) findViewById(R.id.edit_select_gender);
        button_select_gender = (Button) findViewById(R.id.button_select_gender);
        list_gender = (ListView) findViewById(R.id.list_gender);

        genderCode = new ArrayList<String>(Arrays.asList("M","F","N"));
        genderString = getResources().getStringArray(R.array.genders);
    }

    @Override
    public void onLogin(final User user){
        // The profile is fetched on a new thread and delivered on the main thread, so onNext can
        // update views directly.
        user.getMyProfileBehavior()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ProfileMyself>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed load is only logged: oldValue stays empty and the label is left
                    // unchanged.
                    ErrorHandler.logError(getClass().getName(), e);
                }

                @Override
                public void onNext(ProfileMyself myself) {
                    oldValue = myself.getGender();

                    // An empty gender shows the birthday_unknown string instead of looking up a
                    // label.
                    if( oldValue.equals("") ){
                        edit_select_gender.setText(getString(R.string.birthday_unknown));
                    }
                    else {
                        edit_select_gender.setText(genderString[genderCode.indexOf(oldValue)]);
                    }


                }
            });

        //For custom listView.
        final GenderListAdapter adapter = new GenderListAdapter(this);
        list_gender.setAdapter(adapter);

        button_select_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select button only shows or hides the list; the list's adapter was given
                // this activity.
                if(list_gender.getVisibility() == View.VISIBLE ){
                    list_gender.setVisibility(View.GONE);
                }
                else{
                    list_gender.setVisibility(View.VISIBLE);
                }

            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // OK starts disabled, and in this class only changeGender enables it, so nothing can be
        // sent before a different choice is made.
        btn_ok.setEnabled(false);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown for the request and hidden in both onCompleted and
                // onError.
                loading_view_edit_gender.showLoading(true);
                user.modifyProfile(Const.CitizenProfileFields.Gender, newValue)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Void>() {
                            @Override
                            public void onCompleted() {
                                loading_view_edit_gender.hideView();

                                // RESULT_OK lets the caller know the profile was changed.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                loading_view_edit_gender.hideView();
                                e.printStackTrace();
                                // Network errors leave the message text unchanged. Other errors
                                // are mapped to a code, and only code 4002 sets the gender warning
                                // text.
                                if (e instanceof RetrofitError && ((RetrofitError)e).isNetworkError()) {
                                    // 网络错误

                                } else {
                                    int error_code = ErrorHandler.getErrorCode(e);
                                    if(error_code == 4002){
                                        profile_edit_message_gender.setTextColor(getResources().getColor(R.color.warning));
                                        profile_edit_message_gender.setText(getString(R.string.profile_edit_message_gender_warning));
                                    }
                                }
                            }

                            @Override
                            public void onNext(Void aVoid) {

                            }
                        });
            }
        });
    }








    /**
     * Stores the chosen code and shows its label. If the code matches oldValue, OK is turned off
     * and a same-value warning is shown; otherwise OK is turned on with the normal hint. For
     * example, with oldValue M, choosing F enables OK and choosing M disables it.
     */
    public void changeGender(String newValue) {

        this.newValue = newValue ;
        edit_select_gender.setText(genderString[genderCode.indexOf(this.newValue)]);
        if( this.newValue.equals(oldValue) ){

            btn_ok.setImageResource(R.drawable.button_ok_off);
            btn_ok.setEnabled(false);
            profile_edit_message_gender.setTextColor(getResources().getColor(R.color.warning));
            profile_edit_message_gender.setText(getString(R.string.profile_edit_message_gender_same));

        }
        else{

            btn_ok.setImageResource(R.drawable.button_ok_on);
            btn_ok.setEnabled(true);
            profile_edit_message_gender.setTextColor(getResources().getColor(R.color.grey_3));
            profile_edit_message_gender.setText(getString(R.string.profile_edit_message_gender));
        }

    }
}
