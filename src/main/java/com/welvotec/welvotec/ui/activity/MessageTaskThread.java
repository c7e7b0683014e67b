/*
 * Runs a worker loop that takes MessageData from the activity's shared static messageQueue and
 * hands each message to the UI thread wrapped in a MessageDispatchRunnable. The static
 * bMessageTaskThread flag is true while the loop runs.
 */
package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.util.ErrorHandler;

class MessageTaskThread implements Runnable {

    final MainActivity activity;
    final User user;
    final String TAG;

    MessageTaskThread(MainActivity activity, User user) {
        this.activity = activity;
        this.user = user;
        TAG = this.getClass().getName();
    }

    @Override
    public void run() {
        MainActivity.bMessageTaskThread = true;
        ErrorHandler.logDebug(TAG, "thread start");

        while (true) {
            try {
                // take blocks until a message arrives. An interrupt is only printed, and the loop
                // then waits again, so a message whose text is exactly "exit" is the only way out.
                MessageData messageData = MainActivity.messageQueue.take();
                ErrorHandler.logDebug(TAG, messageData.toString());
                if (messageData.getMessage().equals("exit")) {
                    // On exit, the flag is cleared and any messages still queued are dropped.
                    MainActivity.bMessageTaskThread = false;
                    MainActivity.messageQueue.clear();
                    break;
                } else {
                    activity.runOnUiThread(new MessageDispatchRunnable(this, messageData));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ErrorHandler.logDebug(TAG, "thread exit");
    }
}
