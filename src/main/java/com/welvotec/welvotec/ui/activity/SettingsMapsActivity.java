/*
 * Shows two map options as on/off switches and toggles them. Each switch is a clickable view with
 * a separate "on" text and "off" text. onLogin reads the current values from the user's Settings
 * and draws them with showSwitch. It then attaches click listeners that flip the stored value,
 * save it through Settings and redraw the texts. The switches have no listener until onLogin runs.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.Settings;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;

/**
 * Map settings (settings item 3): day/night shading and automatic refresh. Each tap saves at once;
 * the map fragments read both values again when they start.
 */
public class SettingsMapsActivity extends AuthenticatedActivity {

    View btn_settings_map_back;
    /**
     * Each option is a clickable switch view plus the two labels that showSwitch toggles between.
     */
    View switch_use_night_maps, text_use_night_maps_on, text_use_night_maps_off;
    View switch_auto_refresh_maps, text_auto_refresh_maps_on, text_auto_refresh_maps_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_maps);

        btn_settings_map_back = findViewById(R.id.btn_settings_map_back);
        switch_use_night_maps = findViewById(R.id.switch_use_night_maps);
        text_use_night_maps_on = findViewById(R.id.text_use_night_maps_on);
        text_use_night_maps_off = findViewById(R.id.text_use_night_maps_off);
        switch_auto_refresh_maps = findViewById(R.id.switch_auto_refresh_maps);
        text_auto_refresh_maps_on = findViewById(R.id.text_auto_refresh_maps_on);
        text_auto_refresh_maps_off = findViewById(R.id.text_auto_refresh_maps_off);

        btn_settings_map_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLogin(User user) {
        final Settings settings = user.getSettings();

        showSwitch(text_use_night_maps_on, text_use_night_maps_off, settings.isAPP_MAP_DAY_NIGHT());
        showSwitch(text_auto_refresh_maps_on, text_auto_refresh_maps_off, settings.isAPP_MAP_AUTO_REFRESH());

        switch_use_night_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the stored setting, not from the view, so the labels
                // always follow what was saved. For example, stored false means a tap saves true
                // and shows the "on" text.
                boolean value = !settings.isAPP_MAP_DAY_NIGHT();
                settings.updateMapDayNight(value);
                showSwitch(text_use_night_maps_on, text_use_night_maps_off, value);
            }
        });

        switch_auto_refresh_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean value = !settings.isAPP_MAP_AUTO_REFRESH();
                settings.updateMapAutoRefresh(value);
                showSwitch(text_auto_refresh_maps_on, text_auto_refresh_maps_off, value);
            }
        });
    }

    /**
     * A switch shows only the text of its current state.
     */
    final void showSwitch(View textOn, View textOff, boolean on) {
        // GONE rather than INVISIBLE, so the hidden label takes no space and the visible one sits
        // in its place.
        textOn.setVisibility(on ? View.VISIBLE : View.GONE);
        textOff.setVisibility(on ? View.GONE : View.VISIBLE);
    }
}
