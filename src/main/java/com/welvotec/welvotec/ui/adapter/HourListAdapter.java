/*
 * Supplies NumberListAdapter with a row count of 24 and forwards the chosen number to the
 * activity's changeIntervalByHour.
 */
package com.welvotec.welvotec.ui.adapter;

import com.welvotec.welvotec.ui.activity.SettingsLocationPolicyActivity;

/**
 * Hours 0 to 23 for the location share interval. A tapped row hands its hour to
 * changeIntervalByHour, which also closes the list.
 */
public class HourListAdapter extends NumberListAdapter {

    /**
     * Passed to the base class as the number of rows.
     */
    private static final int HOURS = 24;

    private final SettingsLocationPolicyActivity activity;

    public HourListAdapter(SettingsLocationPolicyActivity activity) {
        super(activity, HOURS);
        this.activity = activity;
    }

    @Override
    void onNumberSelected(int hour) {
        activity.changeIntervalByHour(hour);
    }
}
