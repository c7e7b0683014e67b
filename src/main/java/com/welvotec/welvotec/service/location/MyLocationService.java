/*
 * Keeps a background location thread alive and brings itself back when destroyed. onCreate caches
 * the current user, if there is one, and cancels the restart alarm; onStartCommand starts a
 * MyLocationThread that reads the user field; onDestroy interrupts that thread, closes the user's
 * database and arms a repeating alarm aimed at MyLocationReceiver. The receiver's startService
 * call then runs onCreate again, which cancels the alarm.
 */
package com.welvotec.welvotec.service.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

public class MyLocationService extends Service {
    private static final String TAG = "MyLocationService";

    MyLocationThread thread;
    /**
     * Stays null when there is no current user at creation, and the thread's loop then ends at
     * once without any update.
     */
    User user;

    @Override
    public IBinder onBind(Intent intent) {
        ErrorHandler.logDebug(TAG, "onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        ErrorHandler.logDebug(TAG, "onCreate");
        super.onCreate();

        Optional<User> opUser = MyApplication.getCurrentUser();
        if (opUser.isPresent()) {
            user = opUser.get();
        }

        // Clears any alarm armed by an earlier onDestroy, so the receiver is not fired every ten
        // seconds while the service is running.
        unregisterRestartAlarm();
    }

    @Override
    public void onDestroy() {
        ErrorHandler.logDebug(TAG, "onDestroy");
        super.onDestroy();

        if (thread != null) {
            thread.interrupt();
        }

        if (user != null) {
            user.closeDatabase();
        }

        registerRestartAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ErrorHandler.logDebug(TAG, "onStartCommand");

        // A new thread is created and started only when no earlier one is still running.
        if (thread == null || !thread.isAlive()) {
            thread = new MyLocationThread(this);
            thread.start();
        }

        // START_STICKY asks the system to recreate the service after killing its process and to
        // call onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;
    }

    void registerRestartAlarm(){
        ErrorHandler.logDebug(TAG, "registerRestartAlarm");
        Intent intent = new Intent(MyLocationService.this,MyLocationReceiver.class);
        intent.setAction(MyLocationReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        // Uses the same target, action and request code as unregisterRestartAlarm, so both build
        // equal PendingIntents and cancel matches this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(MyLocationService.this,0,intent,0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 10*1000; // 10초 후에 알람이벤트 발생

        AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);

        am.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime,
                1000*10, // 10초 마다
                sender
        );
    }

    void unregisterRestartAlarm(){
        ErrorHandler.logDebug(TAG, "unregisterRestartAlarm");

        Intent intent = new Intent(MyLocationService.this,MyLocationReceiver.class);
        intent.setAction(MyLocationReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(MyLocationService.this,0,intent,0);

        AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

}
