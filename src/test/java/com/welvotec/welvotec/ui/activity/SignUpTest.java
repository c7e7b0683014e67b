package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Sign-up through JoinActivity1 to JoinActivity4 against the backend stand-in. */
public class SignUpTest extends AppTestBase {

    static Activity signUp(String email, String nickname, String password) throws Exception {
        Activity join1 = launch(JoinActivity1.class, new Intent());
        type(join1, R.id.edit_input_email, email);
        click(join1, R.id.btn_next_email);
        Activity join2 = follow(join1);
        type(join2, R.id.edit_input_nickname, nickname);
        click(join2, R.id.btn_next_nickname);
        Activity join3 = follow(join2);
        type(join3, R.id.edit_input_password, password);
        click(join3, R.id.btn_next_password);
        Activity join4 = follow(join3);
        type(join4, R.id.edit_confirm_password, password);
        click(join4, R.id.btn_next_password_confirm);
        return join4;
    }

    @Test
    public void newUserSignsUpAndIsLoggedIn() throws Exception {
        Activity join4 = signUp("new@welvotec.example", "newbie", "secret123");
        Activity main = follow(join4);
        assertEquals(MainActivity.class, main.getClass());
        waitUntil("the new user is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        assertEquals("new@welvotec.example", MyApplication.getCurrentUser().get().getEmail());
    }
}
