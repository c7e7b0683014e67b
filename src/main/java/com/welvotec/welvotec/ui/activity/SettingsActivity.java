/*
 * Shows a settings menu of seven rows and opens a separate screen for whichever row is tapped.
 * Most screens are started plainly, but the account and location-policy screens are started for a
 * result. An OK result from the account screen may carry a "nextAction" that closes this menu. An
 * OK result from the location-policy screen makes this menu re-read the current user's share
 * interval and set the stop-location flag from it. Every close, through the back button or a
 * returned result, goes through the overridden finish, which suppresses the exit animation.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.adapter.SettingsMenuListAdapter;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

public class SettingsActivity extends Activity{
    ListView list_settings_menu;
    View button_back_settings;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned; the two values
     * must stay distinct or one result would be handled as the other.
     */
    int ACCOUNT_ACTIVITY = 111;
    int LOCATION_POLICY_ACTIVITY = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
        // iconId and title are parallel arrays, so index i of each forms row i of the list. The
        // switch in onItemClick assumes this order: reordering the arrays without also reordering
        // the cases would open the wrong screen.
        int[] iconId = new int[]{
                R.drawable.icon_settings_notice_white,
                R.drawable.icon_settings_policy_white,
                R.drawable.icon_settings_notification_white,
                R.drawable.icon_settings_maps_white,
                R.drawable.icon_settings_account_white,
                R.drawable.icon_settings_help_white,
                R.drawable.icon_info_white
        };
        String[] title = new String[]{
                getResources().getString(R.string.settings_notice),
                getResources().getString(R.string.settings_location_policy_title),
                getResources().getString(R.string.settings_notification),
                getResources().getString(R.string.settings_maps),
                getResources().getString(R.string.settings_account),
                getResources().getString(R.string.settings_help),
                getResources().getString(R.string.settings_information),
        };

        button_back_settings = findViewById(R.id.button_back_settings);
        list_settings_menu = (ListView)findViewById(R.id.list_settings_menu);


        // The back button simply finishes, so it gets the same no-animation exit as every other
        // close.
        button_back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		SettingsMenuListAdapter adapter = new SettingsMenuListAdapter(this, iconId, title);
        list_settings_menu.setAdapter(adapter);

        list_settings_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The position is the row index in the arrays above. For example, a tap on the
            	// second row gives position 1, which opens the location policy screen.
            	switch(position){
            		case 0:
            			Intent intent1 = new Intent(SettingsActivity.this, SettingsNoticeActivity.class);
            			startActivity(intent1);
            		break;

                    case 1:
                        Intent intent999 = new Intent(SettingsActivity.this, SettingsLocationPolicyActivity.class);
                        // Started for a result so that onActivityResult can refresh the
                        // stop-location flag once the user saves a new interval.
                        startActivityForResult(intent999, LOCATION_POLICY_ACTIVITY);
                        break;

            		case 2:
            			Intent intent3 = new Intent(SettingsActivity.this, SettingsNotificationActivity.class);
            			startActivity(intent3);

            		break;

            		case 3:
            			Intent intent2 = new Intent(SettingsActivity.this, SettingsMapsActivity.class);
            			startActivity(intent2);
            			break;

					case 4:
                        Intent intent5 = new Intent(SettingsActivity.this, SettingsAccountActivity.class);
                        // Started for a result because the account screen can return a
                        // "nextAction" that ends this menu as well.
                        startActivityForResult(intent5, ACCOUNT_ACTIVITY);
            		break;	

					case 5:
                        Intent intent6 = new Intent(SettingsActivity.this, SettingsHelpActivity.class);
                        startActivity(intent6);

            		break;


					case 6:
                        Intent intent7 = new Intent(SettingsActivity.this, SettingsInformationActivity.class);
                        startActivity(intent7);

					break;

				}
            }
        });
    }

    /**
     * Passing 0, 0 after super.finish() removes the exit transition for every close of this
     * screen, including the closes triggered from onActivityResult.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on. A child that finishes without calling setResult, such as the
        // location policy screen's back button, comes back as RESULT_CANCELED and changes nothing.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == ACCOUNT_ACTIVITY) {
                // With RESULT_OK from the account screen, data must be non-null, because
                // getStringExtra is called on it directly. A null or unrecognised nextAction
                // leaves this menu open.
                String nextAction = data.getStringExtra("nextAction");
                if (nextAction != null) {
                    if (nextAction.equals("logout")) {
                        finish();
                    } else if (nextAction.equals("deactivate")) {
                        ErrorHandler.showToast(getString(R.string.account_deactivate_message_1));
                        finish();
                    }
                }
            }else if (requestCode == LOCATION_POLICY_ACTIVITY) {
                // With no current user present, the returned interval is ignored.
                Optional<User> optionalUser = MyApplication.getCurrentUser();
                if (optionalUser.isPresent()) {
                    // An interval of 0, which the location policy screen presents as stop-sharing
                    // mode, turns the stop flag on; any other value, for example 90, turns it off.
                    if(optionalUser.get().getSettings().getAPP_SHARE_INTERVAL()==0){
                        optionalUser.get().getSettings().setStopLocationService(true);

                    }else {
                        optionalUser.get().getSettings().setStopLocationService(false);
                    }
                }
            }
        }

    }






}
