/*
 * On any dialog button, marks the activity's result as RESULT_OK and finishes it.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result has to be set before finish so that it is delivered to whoever started the
        // activity.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
