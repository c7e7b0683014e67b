/*
 * Responds to drawer layout events and tells the two drawers apart by view id. Every opening hides
 * the keyboard, and every closing restarts map drawing. The right drawer refreshes the list button
 * when it opens or closes, and the left drawer checks its tutorial when it opens.
 */
package com.welvotec.welvotec.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.welvotec.welvotec.R;

class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (drawerView.getId() == R.id.content_frame_left_drawer) {
            // The button moves only once the drawer is more than 30% open: at slideOffset 1 it
            // shifts left by 12 dp × 0.7 = 8.4 dp, at 0.5 by 2.4 dp, and at 0.3 or less it stays
            // at 0.
            activity.img_btn_left_drawer_main.setTranslationX(-activity.dpToPx(12f) * Math.max(slideOffset - 0.3f, 0f));
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.hideKeyBoard();

        if (drawerView.getId() == R.id.content_frame_right_drawer) {
            activity.setBtnListEnable();
        } else if (drawerView.getId() == R.id.content_frame_left_drawer) {
            activity.checkAndShowTutorialLeftDrawer();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView.getId() == R.id.content_frame_right_drawer) {
            activity.setBtnListEnable();
        }
        activity.getMap().startDrawExplicitly();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
