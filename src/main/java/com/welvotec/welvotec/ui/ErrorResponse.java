/*
 * Keeps the executors in a list that is never cleared, so each stays registered for the lifetime
 * of this object.
 */
package com.welvotec.welvotec.ui;

import com.welvotec.welvotec.actor.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of ErrorExecutors; an error is handed to each of them in the order they were added.
 */
public class ErrorResponse {
    private final List<ErrorExecutor> errorProcs = new ArrayList<>();

    /**
     * Duplicates are not filtered, so adding the same executor twice makes it handle each error
     * twice.
     */
    public void addErrorProc(ErrorExecutor errorProc) {
        errorProcs.add(errorProc);
    }

    public void throwError(User user, Throwable ex) {
        for (ErrorExecutor errorProc : errorProcs) {
            errorProc.throwError(user, ex);
        }
    }
}
