/*
 * Shows the master notification switch and nine checkboxes, loads them from the user's Settings
 * and saves each change as soon as it happens. onCreate finds the views and gathers the checkboxes
 * into the checks array. Both the listener setup and showAlarmSwitch walk that array, so onLogin
 * depends on onCreate having run first. onLogin sets every stored value before attaching
 * listeners. A single shared OnCheckedChangeListener then matches the changed view to the Settings
 * update method for that box.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.Settings;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;

/**
 * Notification settings (settings item 2), read by GCMIntentService for every push: the master
 * switch, one check per notification kind (chat, reply, link, popped burble, mention, nearby
 * burble) and how a notification is given (sound, vibration, pop-up preview). Each change is saved
 * at once.
 */
public class SettingsNotificationActivity extends AuthenticatedActivity {

    View btn_alarm_back;
    View switch_auto_notification, text_auto_notification_on, text_auto_notification_off;
    CheckBox check_chat_new_message, check_burble_new_comment, check_burble_new_linked_burble,
            check_collected_popped_burble, check_mentioned_me, check_nearby_burble_created,
            check_sound, check_vib, check_preview;
    /**
     * Every checkbox the master switch controls. A box left out of this array would neither save
     * its changes nor be disabled with the master switch.
     */
    CheckBox[] checks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notification);

        btn_alarm_back = findViewById(R.id.btn_alarm_back);
        switch_auto_notification = findViewById(R.id.switch_auto_notification_setting_notification);
        text_auto_notification_on = findViewById(R.id.text_auto_notification_on_setting_notification);
        text_auto_notification_off = findViewById(R.id.text_auto_notification_off_setting_notification);

        check_chat_new_message = (CheckBox) findViewById(R.id.check_chat_new_message);
        check_burble_new_comment = (CheckBox) findViewById(R.id.check_burble_new_comment);
        check_burble_new_linked_burble = (CheckBox) findViewById(R.id.check_burble_new_linked_burble);
        check_collected_popped_burble = (CheckBox) findViewById(R.id.check_collected_popped_burble);
        check_mentioned_me = (CheckBox) findViewById(R.id.check_mentioned_me);
        check_nearby_burble_created = (CheckBox) findViewById(R.id.check_nearby_burble_created);
        check_sound = (CheckBox) findViewById(R.id.check_sound);
        check_vib = (CheckBox) findViewById(R.id.check_vib);
        check_preview = (CheckBox) findViewById(R.id.check_preview);
        // The order here has no effect on behaviour; only membership matters, because the listener
        // matches boxes by identity.
        checks = new CheckBox[]{check_chat_new_message, check_burble_new_comment, check_burble_new_linked_burble,
                check_collected_popped_burble, check_mentioned_me, check_nearby_burble_created,
                check_sound, check_vib, check_preview};

        btn_alarm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLogin(User user) {
        final Settings settings = user.getSettings();

        // Values are set before the listeners are attached, so loading them saves nothing.
        showAlarmSwitch(settings.isAPP_ALARM());
        check_chat_new_message.setChecked(settings.isAPP_ALARM_CHAT());
        // The view names and setting names do not line up one to one. The comment box reads
        // ALARM_EVENT, the popped box reads ALARM_EVENTEND, and the nearby box reads
        // ALARM_BURBLE_NEARBY. The listener below must keep the same pairing.
        check_burble_new_comment.setChecked(settings.isAPP_ALARM_EVENT());
        check_burble_new_linked_burble.setChecked(settings.isAPP_ALARM_LINK());
        check_collected_popped_burble.setChecked(settings.isAPP_ALARM_EVENTEND());
        check_mentioned_me.setChecked(settings.isAPP_ALARM_MENTION());
        check_nearby_burble_created.setChecked(settings.isAPP_ALARM_BURBLE_NEARBY());
        check_sound.setChecked(settings.isAPP_ALARM_SND());
        check_vib.setChecked(settings.isAPP_ALARM_VIB());
        check_preview.setChecked(settings.isAPP_ALARM_POPUP());

        switch_auto_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is flipped from the stored setting. showAlarmSwitch then redraws the
                // labels and enables or disables every box to match.
                boolean value = !settings.isAPP_ALARM();
                settings.updateAlarm(value);
                showAlarmSwitch(value);
            }
        });

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The match is by object identity with the fields. A view that matches none of
                // them changes no setting.
                if (buttonView == check_chat_new_message) {
                    settings.updateAlarmChat(isChecked);
                } else if (buttonView == check_burble_new_comment) {
                    settings.updateAlarmEvent(isChecked);
                } else if (buttonView == check_burble_new_linked_burble) {
                    settings.updateAlarmLink(isChecked);
                } else if (buttonView == check_collected_popped_burble) {
                    settings.updateAlarmEventEnd(isChecked);
                } else if (buttonView == check_mentioned_me) {
                    settings.updateAlarmMention(isChecked);
                } else if (buttonView == check_nearby_burble_created) {
                    settings.updateAlarmNearEvent(isChecked);
                } else if (buttonView == check_sound) {
                    settings.updateAlarmSound(isChecked);
                } else if (buttonView == check_vib) {
                    settings.updateAlarmVib(isChecked);
                } else if (buttonView == check_preview) {
                    settings.updateAlarmPopUp(isChecked);
                }
            }
        };
        // Listeners are attached only after all boxes hold their stored values, so loading the
        // screen calls no update method.
        for (CheckBox check : checks) {
            check.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * With the master switch off no notification is given at all, so the checks are disabled.
     */
    final void showAlarmSwitch(boolean on) {
        text_auto_notification_on.setVisibility(on ? View.VISIBLE : View.GONE);
        text_auto_notification_off.setVisibility(on ? View.GONE : View.VISIBLE);
        // setEnabled leaves the checked state alone, so turning the master switch back on restores
        // the earlier choices.
        for (CheckBox check : checks) {
            check.setEnabled(on);
        }
    }
}
