/*
 * Lets the user edit the location share interval, stored as a total number of minutes, through
 * separate hour and minute pickers. onCreate only binds views. onLogin, called with the
 * authenticated user, splits the stored interval, fills the fields and wires the list toggles, the
 * adapters and the buttons, so it relies on onCreate having run first. changeIntervalByHour and
 * changeIntervalByMinute recompute the total and enable OK only when it differs from the value
 * loaded. OK saves the interval, returns RESULT_OK and finishes; back finishes with no result.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.adapter.HourListAdapter;
import com.welvotec.welvotec.ui.adapter.MinuteListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.util.ErrorHandler;

public class SettingsLocationPolicyActivity extends AuthenticatedActivity {
    String TAG = getClass().getName();

    /**
     * APP_SHARE_INTERVAL_ORIGINAL holds the interval as loaded and is compared against the edited
     * APP_SHARE_INTERVAL to decide whether OK is enabled.
     */
    public int APP_SHARE_INTERVAL_ORIGINAL;
    public int APP_SHARE_INTERVAL;
    public int hour, minute;
    public Button button_input_hour, button_input_minute;
    public ListView list_hour, list_minute;
    public TextView edit_input_hour, edit_input_minute;
    public TextView settings_message_location_policy;

    private LinearLayout btn_back;
    private ImageView btn_ok;

    @Override
    public void onLogin(final User user) {
        APP_SHARE_INTERVAL = user.getSettings().getAPP_SHARE_INTERVAL();
        APP_SHARE_INTERVAL_ORIGINAL = APP_SHARE_INTERVAL;
        // The total in minutes is split into parts: 135 gives hour 2 and minute 15.
        hour = APP_SHARE_INTERVAL/60;
        minute = APP_SHARE_INTERVAL%60;

        ErrorHandler.logDebug(TAG, "APP_SHARE_INTERVAL"+APP_SHARE_INTERVAL);
        ErrorHandler.logDebug(TAG, "hour"+hour);
        ErrorHandler.logDebug(TAG, "minute"+minute);

        edit_input_hour.setText(""+hour);
        edit_input_minute.setText(""+minute);

        // Each toggle shows or hides its own list, and opening one list closes the other, so at
        // most one list is visible at a time.
        button_input_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list_hour.getVisibility() == View.VISIBLE) {
                    list_hour.setVisibility( View.GONE );
                }else{
                    list_hour.setVisibility(View.VISIBLE);
                    list_minute.setVisibility(View.GONE);

                }
            }
        });

        button_input_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list_minute.getVisibility() == View.VISIBLE) {
                    list_minute.setVisibility( View.GONE );
                }else{
                    list_minute.setVisibility(View.VISIBLE);
                    list_hour.setVisibility(View.GONE);

                }
            }
        });



        HourListAdapter adapter_hour = new HourListAdapter(this);
        list_hour.setAdapter(adapter_hour);

        MinuteListAdapter adapter_minute = new MinuteListAdapter(this);

        list_minute.setAdapter(adapter_minute);

        // OK starts disabled because nothing has changed yet; only the change methods enable it.
        btn_ok.setEnabled(false);
        btn_ok.setImageResource(R.drawable.btn_ok_off);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current total is saved through the user's settings. RESULT_OK then makes
                // SettingsActivity recompute its stop-location flag from the stored interval.
                user.getSettings().updateLocationShareInterval(APP_SHARE_INTERVAL);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult reports RESULT_CANCELED, so the caller changes
                // nothing.
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_location_policy);

        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_ok = (ImageView) findViewById(R.id.btn_ok);
        settings_message_location_policy = (TextView) findViewById(R.id.settings_message_location_policy);

        edit_input_hour = (TextView) findViewById(R.id.edit_input_hour);
        button_input_hour  = (Button) findViewById(R.id.button_input_hour);
        list_hour = (ListView) findViewById(R.id.list_hour);

        edit_input_minute = (TextView) findViewById(R.id.edit_input_minute);
        button_input_minute = (Button) findViewById(R.id.button_input_minute);
        list_minute = (ListView) findViewById(R.id.list_minute);





    }


    /**
     * Replaces the hour and keeps the current minute; for example, hour 1 with minute 30 gives 90.
     * A total equal to the original disables OK again. A total of 0 switches the message to the
     * stop-sharing text in the highlight colour. The hour list closes after each pick.
     */
    public void changeIntervalByHour(int selectedHour){

        hour = selectedHour;
        edit_input_hour.setText(""+selectedHour);
        APP_SHARE_INTERVAL = hour*60+minute;
        if(APP_SHARE_INTERVAL==APP_SHARE_INTERVAL_ORIGINAL){
            btn_ok.setEnabled(false);
            btn_ok.setImageResource(R.drawable.btn_ok_off);
        }else{
            btn_ok.setEnabled(true);
            btn_ok.setImageResource(R.drawable.btn_ok_on);
        }
        if(APP_SHARE_INTERVAL==0){
            settings_message_location_policy.setTextColor(getResources().getColor(R.color.actionbarcolor));
            settings_message_location_policy.setText(getString(R.string.stop_location_share_mode_msg));
        }else{
            settings_message_location_policy.setTextColor(getResources().getColor(R.color.main_bg_color));
            settings_message_location_policy.setText(getResources().getString(R.string.settings_location_policy_desc));
        }
        list_hour.setVisibility( View.GONE );
    }

    /**
     * Mirrors changeIntervalByHour but for minutes; for example, hour 0 with minute 0 gives 0,
     * which shows the stop-sharing message. Any rule changed in one method must be changed in the
     * other so the two pickers stay consistent.
     */
    public void changeIntervalByMinute(int selectedMinute){

        minute = selectedMinute;
        edit_input_minute.setText(""+selectedMinute);
        APP_SHARE_INTERVAL = hour*60+minute;
        if(APP_SHARE_INTERVAL==APP_SHARE_INTERVAL_ORIGINAL){
            btn_ok.setEnabled(false);
            btn_ok.setImageResource(R.drawable.btn_ok_off);
        }else{
            btn_ok.setEnabled(true);
            btn_ok.setImageResource(R.drawable.btn_ok_on);
        }
        if(APP_SHARE_INTERVAL==0){
            settings_message_location_policy.setTextColor(getResources().getColor(R.color.actionbarcolor));
            settings_message_location_policy.setText(getString(R.string.stop_location_share_mode_msg));
        }else{
            settings_message_location_policy.setTextColor(getResources().getColor(R.color.main_bg_color));
            settings_message_location_policy.setText(getResources().getString(R.string.settings_location_policy_desc));
        }
        list_minute.setVisibility(View.GONE);
    }



}
