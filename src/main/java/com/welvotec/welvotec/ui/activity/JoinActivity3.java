/*
 * Takes the sign-up password, shown masked, and enables next only for lengths from 6 to 29
 * characters. On tap it stores the text in joinActor.inputPassword and opens JoinActivity4. After
 * each edit, the text watcher alone sets the button and message state. The button starts disabled
 * because the watcher has not run before the first edit. A RESULT_OK from JoinActivity4 is passed
 * to the caller, and this screen finishes.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.JoinActor;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.util.ErrorHandler;

public class JoinActivity3 extends Activity {
    TextView join_message_password_input2;
    EditText edit_input_password;
    ImageButton btn_next_password;
    JoinActor joinActor = MyApplication.getJoinActor();
    private LinearLayout btn_back;
    private String TAG = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ErrorHandler.logDebug("랄랄","JoinActivity3 - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join3);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        join_message_password_input2 = (TextView) findViewById(R.id.join_message_password_input2);
        edit_input_password = (EditText) findViewById(R.id.edit_input_password);
        btn_next_password = (ImageButton) findViewById(R.id.btn_next_password);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The field uses the default typeface, and the transformation method masks each typed
        // character while the real text stays available to getText.
        edit_input_password.setTypeface(Typeface.DEFAULT);
        edit_input_password.setTransformationMethod(new PasswordTransformationMethod());

        edit_input_password.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Three length bands apply. Under 6 disables next with the red prompt (5
                // characters → disabled). From 6 to 29 enables it with the gray prompt (29 →
                // enabled). At 30 or more it is disabled with the limit message (30 → disabled).
                if (edit_input_password.getText().toString().length() < 6) {
                    btn_next_password.setImageResource(R.drawable.btn_next_disabled);
                    btn_next_password.setEnabled(false);
                    join_message_password_input2.setTextColor(getResources().getColor(R.color.red));
                    join_message_password_input2.setText(R.string.join_message_password_input);
                } else if (edit_input_password.getText().toString().length() <= 29) {//비밀번호가 일정길이이상 넘어가면 버튼비활성화
                    btn_next_password.setImageResource(R.drawable.btn_next);
                    btn_next_password.setEnabled(true);
                    join_message_password_input2.setTextColor(getResources().getColor(R.color.gray));
                    join_message_password_input2.setText(R.string.join_message_password_input);
                } else {
                    btn_next_password.setImageResource(R.drawable.btn_next_disabled);
                    btn_next_password.setEnabled(false);
                    join_message_password_input2.setText(getString(R.string.join_message_password_limit_exceed));
                    join_message_password_input2.setTextColor(getResources().getColor(R.color.red));
                }
            }

        });

        // Starts disabled because onTextChanged runs only on edits, so an empty field would
        // otherwise leave next active.
        btn_next_password.setEnabled(false);
        btn_next_password.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The password is stored as typed, without trimming, and overwrites any value from
                // an earlier pass through this step.
                joinActor.inputPassword = edit_input_password.getText().toString();
                Intent intent = new Intent(getApplicationContext(), JoinActivity4.class);
                startActivityForResult(intent, 9000001);
            }


        });


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ErrorHandler.logDebug("랄랄","JoinActivity3 - onActivityResult");

        super.onActivityResult(requestCode, resultCode, intent);
        // Request 9000001 matches the code used to open JoinActivity4. On RESULT_OK this screen
        // sets RESULT_OK for JoinActivity2 and finishes.
        if (requestCode == 9000001 && resultCode == RESULT_OK) {
            ErrorHandler.logDebug("회원가입 후 종료", "j3");
            setResult(RESULT_OK);
            finish();
        }
    }
}
