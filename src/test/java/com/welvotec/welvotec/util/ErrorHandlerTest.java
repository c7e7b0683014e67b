package com.welvotec.welvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.apiResponse.Keys;
import com.welvotec.welvotec.service.persist.Preference;
import com.welvotec.welvotec.ui.activity.JoinActivity1;
import com.welvotec.welvotec.ui.activity.LoginActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import retrofit.RetrofitError;

/** How REST errors reach ErrorHandler: codes read from a response, the forced logout (J09), network failures. */
public class ErrorHandlerTest extends AppTestBase {

    @Test
    public void badTokenLogsTheUserOut() throws Exception {
        Activity join1 = launch(JoinActivity1.class, new Intent());
        type(join1, R.id.edit_input_email, "token@welvotec.example");
        click(join1, R.id.btn_next_email);
        Activity join2 = follow(join1);
        type(join2, R.id.edit_input_nickname, "token");
        click(join2, R.id.btn_next_nickname);
        Activity join3 = follow(join2);
        type(join3, R.id.edit_input_password, "secret123");
        click(join3, R.id.btn_next_password);
        Activity join4 = follow(join3);
        type(join4, R.id.edit_confirm_password, "secret123");
        click(join4, R.id.btn_next_password_confirm);
        final Activity main = follow(join4);
        assertTrue(MyApplication.getCurrentUser().isPresent());
        String device = MyApplication.getDeviceId_2();
        Keys keys = Preference.loadKeys(device).get();
        Preference.saveKeys(new Keys(keys.publicKey, "not-a-token", keys.expires), device);

        // what the app does on every start for a saved user
        MyApplication.getCurrentUser().get().updateMyProfileFromServer();
        waitUntil("the user is logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MyApplication.getCurrentUser().isPresent();
            }
        });
        assertFalse(Preference.loadKeys(device).isPresent());
        // the map screen gives way to the login screen
        waitUntil("the map screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverCodeIsReadAndNetworkFailureHasNone() throws Exception {
        RetrofitError refused = failureOf("nobody@welvotec.example");
        assertEquals(400, ErrorHandler.getStatus(refused));
        assertEquals(4401, ErrorHandler.getErrorCode(refused));

        server.stop();
        RetrofitError offline = failureOf("nobody@welvotec.example");
        assertEquals(RetrofitError.Kind.NETWORK, offline.getKind());
        assertEquals(-1, ErrorHandler.getStatus(offline));
        assertEquals(-1, ErrorHandler.getErrorCode(offline));
        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        assertEquals(MyApplication.getAppContext().getString(R.string.network_is_not_connected), lastToast());
    }

    private static RetrofitError failureOf(String email) {
        try {
            User.findPasswd(email).toBlocking().first();
        } catch (RetrofitError e) {
            return e;
        }
        fail("no error");
        return null;
    }
}
