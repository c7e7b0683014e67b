/*
 * Routes a Throwable to subclass hooks by the code that ErrorHandler extracts, then runs one
 * shared step.
 */
package com.welvotec.welvotec.ui;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;

public abstract class ErrorExecutor {
    public void throwError(User user, Throwable ex) {
        ErrorHandler.logError("ErrorExecutor throwError", ex);
        int errorCode = ErrorHandler.getErrorCode(ex);

        // A positive code, such as 5, goes to processError. Zero or any negative value is handled
        // as a network error.
        if (errorCode > 0)
            this.processError(user, errorCode);
        else
            this.networkError(user);

        // Runs after either branch. The default does nothing.
        this.commonExecute(user);
    }
    protected abstract void processError(User user, int errorCode);
    protected abstract void networkError(User user);
    protected void commonError(User user) {}
    protected void commonExecute(User user) {}
}
