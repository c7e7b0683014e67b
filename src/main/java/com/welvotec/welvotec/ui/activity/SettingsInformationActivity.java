/*
 * Shows the installed and latest app versions and links to the terms of service, privacy policy
 * and open-source licence screens. The two versions from MyApplication are compared with
 * VersionHelper.compare, and the result decides what the new-version field shows. Only a result of
 * -1 reveals the update panel, whose button calls MyApplication.updateApplication.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.util.VersionHelper;

public class SettingsInformationActivity extends Activity {
    String TAG = getClass().getName();

    private LinearLayout btn_back;
    private TextView tv_current_version;
    private TextView tv_new_version;
    private RelativeLayout part_get_new_version;
    private Button btn_get_new_version;
    private View btn_terms_of_service;
    private View button_privacy_policy;
    private View button_opensource_license;

    private int nCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_information);

        btn_back = (LinearLayout)findViewById(R.id.btn_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_current_version = (TextView)findViewById(R.id.tv_current_version);
        tv_new_version = (TextView)findViewById(R.id.tv_new_version);

        String currentVersion = MyApplication.getCurrentVersionName();
        String latestVersion = MyApplication.getLatestVersionName();

        tv_current_version.setText(currentVersion);

        // Only -1 shows the update panel. For 0 the latest version is shown; for 1 the installed
        // version is repeated in the new-version field. Any other result leaves that field as the
        // layout defines it.
        int resultCompare = VersionHelper.compare(currentVersion, latestVersion);

        switch (resultCompare) {
            case -1:
                tv_new_version.setText(latestVersion);
                // These views are looked up only in this branch, so part_get_new_version and
                // btn_get_new_version stay null in every other case.
                part_get_new_version = (RelativeLayout) findViewById(R.id.part_get_new_version);
                btn_get_new_version = (Button) findViewById(R.id.btn_get_new_version);

                // The panel is made visible here; the other branches never change its visibility.
                part_get_new_version.setVisibility(View.VISIBLE);


                btn_get_new_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.updateApplication();
                    }
                });

                break;
            case 0:  // both versions are equal
                tv_new_version.setText(latestVersion);
                break;
            case 1:
                tv_new_version.setText(currentVersion);
                break;
            default:
                break;
        }

        btn_terms_of_service = findViewById(R.id.btn_terms_of_service);
        button_privacy_policy = findViewById(R.id.button_privacy_policy);
        button_opensource_license = findViewById(R.id.button_opensource_license);

        btn_terms_of_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is used only to build the intent, and startActivity is
                // called on this activity, so the new screen opens in the current task.
                startActivity(new Intent(getApplicationContext(), SettingsTermsOfServiceActivity.class));
            }
        });

        button_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsPrivacyPolicyActivity.class));
            }
        });

        button_opensource_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsOpenSourceLicenseActivity.class));
            }
        });
    }












}
