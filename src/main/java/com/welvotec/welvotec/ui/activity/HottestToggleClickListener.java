/*
 * On each click, switches the map's sorting between Latest and Hottest, keeping the activity's
 * isSelectedHottest flag in step with the criteria sent to mapModel.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapItem.SortingCriteria;
import com.welvotec.welvotec.util.ErrorHandler;

class HottestToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    HottestToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSelectedHottest) {
            activity.isSelectedHottest = false;
            activity.mapModel.changeSortingCriteria(MapItem.SortingCriteria.Latest);
        } else if (activity.mapModel.getSortingCriteriaHottestLockBehavior().toBlocking().first()) {
            ErrorHandler.showToast(activity.getResources().getString(R.string.toast_not_implemented_yet));
        } else {
            activity.isSelectedHottest = true;
            activity.mapModel.changeSortingCriteria(MapItem.SortingCriteria.Hottest);
        }
    }
}
