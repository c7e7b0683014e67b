/*
 * Forwards every click on the view it is set on to the activity's createBurble, whichever view was
 * clicked.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class CreateBurbleClickListener implements View.OnClickListener {

    final MainActivity activity;

    CreateBurbleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createBurble();
    }
}
