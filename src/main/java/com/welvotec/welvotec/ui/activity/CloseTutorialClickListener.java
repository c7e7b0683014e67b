/*
 * Forwards every click on the view it is set on to the activity's closeTutorialMain1, whichever
 * view was clicked.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class CloseTutorialClickListener implements View.OnClickListener {

    final MainActivity activity;

    CloseTutorialClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeTutorialMain1();
    }
}
