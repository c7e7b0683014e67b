/*
 * Starts the location service in response to three broadcasts: boot completion, a reboot action,
 * and the restart action that the service's own alarm sends after the service is destroyed. Each
 * accepted action leads to the same explicit startService call, and any other action is only
 * logged.
 */
package com.welvotec.welvotec.service.location;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvotec.welvotec.util.ErrorHandler;

public class MyLocationReceiver extends BroadcastReceiver {
    /**
     * Custom action string that the service puts on the intent behind its repeating restart alarm;
     * it must match exactly here for that alarm to bring the service back.
     */
    static final public String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.PersistentService";

    @Override
    public void onReceive(Context context, Intent intent) {
        ErrorHandler.logDebug("MyLocationReceiver", "" + intent.getAction());

        ComponentName name;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            name = new ComponentName(context.getPackageName(), MyLocationService.class.getName());

            // startService returns null when no service with this component exists in the package,
            // so only that case is logged; a service that is already running just gets another
            // onStartCommand.
            if (context.startService(new Intent().setComponent(name)) == null) {
                ErrorHandler.logError("MyLocationReceiver",
                        "MyLocationReceiver Could not start service "
                                + name.toString());
            }
        } else if (intent.getAction().equals("android.intent.action.ACTION_REBOOT")) {
            name = new ComponentName(context.getPackageName(), MyLocationService.class.getName());

            if (context.startService(new Intent().setComponent(name)) == null) {
                ErrorHandler.logError("MyLocationReceiver",
                        "MyLocationReceiver Could not start service(reboot) "
                                + name.toString());
            }
        } else if (intent.getAction().equals(ACTION_RESTART_PERSISTENTSERVICE)) {
            name = new ComponentName(context.getPackageName(), MyLocationService.class.getName());

            if (context.startService(new Intent().setComponent(name)) == null) {
                ErrorHandler.logError("MyLocationReceiver", "MyLocationReceiver Could not start service(persistent) " +
                        name.toString());
            }
        } else {
            ErrorHandler.logError("MyLocationReceiver", "MyLocationReceiver unexpected intent " + intent.toString());
        }
    }

}
