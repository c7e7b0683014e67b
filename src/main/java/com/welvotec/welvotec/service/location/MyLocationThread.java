/*
 * Runs a loop on its own thread that posts a message and then sleeps for the share interval, for
 * as long as the service has a user whose settings do not ask to stop the location service. The
 * no-argument Handler binds to the looper of the thread that constructs this object, so
 * MyLocation.updateMyLocation runs there rather than on the loop's thread.
 */
package com.welvotec.welvotec.service.location;

import android.os.Handler;
import android.os.Message;

import com.welvotec.welvotec.util.ErrorHandler;

class MyLocationThread extends Thread {
    final MyLocationService service;

    public MyLocationThread(MyLocationService svc) {
        service = svc;
    }

    public void run() {
        while (service.user != null && !service.user.getSettings().isStopLocationService()) {

            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);

            try {
                // The interval is in minutes, so a value of 5 gives 5 * 60 * 1000 = 300000 ms.
                Thread.sleep(service.user.getSettings().getAPP_SHARE_INTERVAL() * 60 * 1000);
            } catch (InterruptedException e) {
                return; // the service was destroyed
            } catch (Exception e) {
            }
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                ErrorHandler.logDebug("MyLocationService", "try to update my location from location service");
                MyLocation.updateMyLocation();
            }
        }
    };
}
