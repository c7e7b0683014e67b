/*
 * Takes the sign-up nickname and keeps the next button enabled only for non-blank input of at most
 * 30 characters. On tap it stores the text in joinActor.inputNickname and opens JoinActivity3. A
 * nickname already saved in JoinActor is restored when the screen is created, so coming back to
 * this step shows the previous entry. A RESULT_OK from JoinActivity3 is passed up to the caller,
 * and this screen then closes.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.JoinActor;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.util.ErrorHandler;

public class JoinActivity2 extends Activity {
    TextView join_message_nickname_input2;
    EditText edit_input_nickname;
    ImageButton btn_next_nickname;
    JoinActor joinActor = MyApplication.getJoinActor();
    private LinearLayout btn_back;
    private String TAG = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join2);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        join_message_nickname_input2 = (TextView) findViewById(R.id.join_message_nickname_input2);
        edit_input_nickname = (EditText) findViewById(R.id.edit_input_nickname);
        btn_next_nickname = (ImageButton) findViewById(R.id.btn_next_nickname);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_input_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The blank check uses the trimmed text, but the 30-character limit uses the
                // untrimmed length. For example, "  " disables next, and 31 characters disable it
                // with "30" prefixed to the exceed message.
                if (edit_input_nickname.getText().toString().trim().isEmpty()) {//사용자가 사용가능한 닉네임을 입려을 안했을경우 다음 버튼 비활성
                    btn_next_nickname.setImageResource(R.drawable.btn_next_disabled);
                    btn_next_nickname.setEnabled(false);
                } else {//사용자가 사용가능한 닉네임을 입력했을 경우 다음 버튼을 활성
                    if (edit_input_nickname.getText().toString().length() > 30) {
                        btn_next_nickname.setEnabled(false);
                        btn_next_nickname.setImageResource(R.drawable.btn_next_disabled);
                        join_message_nickname_input2.setTextColor(getResources().getColor(R.color.red));
                        join_message_nickname_input2.setText("30" + getString(R.string.join_message_nickname_exceed));
                    } else {
                        join_message_nickname_input2.setTextColor(getResources().getColor(R.color.gray));
                        join_message_nickname_input2.setText(getString(R.string.join_message_nickname_input));
                        btn_next_nickname.setImageResource(R.drawable.btn_next);
                        btn_next_nickname.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The watcher is already attached, so setText runs its checks first. The following lines
        // then force next enabled, whatever the watcher decided, and move the cursor to the end of
        // the restored text.
        if (joinActor.inputNickname!=null) {
            edit_input_nickname.setText(joinActor.inputNickname);
            Editable etext = edit_input_nickname.getText();
            Selection.setSelection(etext, etext.length());
            btn_next_nickname.setImageResource(R.drawable.btn_next);
            btn_next_nickname.setEnabled(true);
        } else {
            // With no saved nickname, the button stays disabled until the watcher sees non-blank
            // input.
            btn_next_nickname.setEnabled(false);
        }

        btn_next_nickname.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The nickname is stored exactly as typed, without trimming, and overwrites any
                // earlier value kept in JoinActor.
                joinActor.inputNickname = edit_input_nickname.getText().toString();
                Intent intent = new Intent(getApplicationContext(), JoinActivity3.class);
                startActivityForResult(intent, 9000001);
            }


        });

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 9000001 matches the code used to open JoinActivity3. On RESULT_OK this screen
        // reports RESULT_OK to its caller and finishes, passing the result further up.
        if (requestCode == 9000001 && resultCode == RESULT_OK) {
            ErrorHandler.logDebug("회원가입 후 종료", "j2");
            setResult(RESULT_OK);
            finish();
        }
    }
}
