/*
 * Binds NumberListAdapter to the location policy screen with 60 rows and forwards each tapped
 * minute to the activity that created it.
 */
package com.welvotec.welvotec.ui.adapter;

import com.welvotec.welvotec.ui.activity.SettingsLocationPolicyActivity;

/**
 * Minutes 0 to 59 for the location share interval. A tapped row hands its minute to
 * changeIntervalByMinute, which also closes the list.
 */
public class MinuteListAdapter extends NumberListAdapter {

    private static final int MINUTES = 60;

    /**
     * Held separately because the base class keeps only the inflater, not the context.
     */
    private final SettingsLocationPolicyActivity activity;

    public MinuteListAdapter(SettingsLocationPolicyActivity activity) {
        super(activity, MINUTES);
        this.activity = activity;
    }

    @Override
    void onNumberSelected(int minute) {
        activity.changeIntervalByMinute(minute);
    }
}
