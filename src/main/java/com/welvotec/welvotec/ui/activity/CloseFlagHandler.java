/*
 * Resets the activity's mCloseFlag to false on every message it receives, whatever the message
 * holds, so a delayed message can end the flag.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Handler;
import android.os.Message;

class CloseFlagHandler extends Handler {

    final MainActivity activity;

    CloseFlagHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.mCloseFlag = false;
    }
}
