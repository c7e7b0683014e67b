/*
 * Makes User.findPasswd fail with an unknown address, first against the running test server and
 * then with the server stopped. It checks what ErrorHandler reads from each RetrofitError and the
 * toast shown for the network failure.
 */
package com.welvotec.welvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;

import org.junit.Test;

import java.util.concurrent.Callable;

import retrofit.RetrofitError;

/** How REST errors reach ErrorHandler: codes read from a response, network failures. */
public class ErrorHandlerTest extends AppTestBase {

    @Test
    public void serverCodeIsReadAndNetworkFailureHasNone() throws Exception {
        RetrofitError refused = failureOf("nobody@welvotec.example");
        assertEquals(400, ErrorHandler.getStatus(refused));
        // 400 is the HTTP status; 4401 is the server's own error code, kept separate from the
        // status.
        assertEquals(4401, ErrorHandler.getErrorCode(refused));

        server.stop();
        RetrofitError offline = failureOf("nobody@welvotec.example");
        assertEquals(RetrofitError.Kind.NETWORK, offline.getKind());
        assertEquals(-1, ErrorHandler.getStatus(offline));
        assertEquals(-1, ErrorHandler.getErrorCode(offline));
        // The toast appears later, so this polls for it.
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
        // fail throws, so the return below is only there to satisfy the compiler.
        fail("no error");
        return null;
    }
}
