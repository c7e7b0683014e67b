/*
 * On any dialog button, calls MyApplication.updateApplication, then sets RESULT_OK and finishes
 * the activity.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvotec.welvotec.actor.MyApplication;

class UpdateDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    UpdateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The update call runs first, before the result is set and the activity closes.
        MyApplication.updateApplication();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
