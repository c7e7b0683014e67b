/*
 * Lists ten help topic titles from string resources. When the device language is "ko", tapping a
 * topic opens SettingsHelpContentActivity with that topic's title and the matching bundled HTML
 * page. For any other language the list is hidden and no click handler is attached. The back
 * button finishes the activity.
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
import com.welvotec.welvotec.ui.adapter.HelpListAdapter;

public class SettingsHelpActivity extends Activity {
    String TAG = getClass().getName();

    private View btn_back;
    private View btn_tutorial;
    private ListView list_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_help);

        btn_back = findViewById(R.id.btn_back);
        btn_tutorial = findViewById(R.id.btn_tutorial);
        list_help = (ListView)findViewById(R.id.list_help);

        btn_back.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });

        btn_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // help_items and help_ko_items are parallel arrays indexed by list position, so both must
        // keep ten entries in the same order. For example, position 3 pairs the fourth title with
        // the fourth page. Both are final because the anonymous click listener captures them.
        final String[] help_items = {getString(R.string.help_title_1),getString(R.string.help_title_2),getString(R.string.help_title_3),getString(R.string.help_title_4),getString(R.string.help_title_5),getString(R.string.help_title_6),getString(R.string.help_title_7),getString(R.string.help_title_8),getString(R.string.help_title_9),getString(R.string.help_title_10)};

        final String[] help_ko_items={
                "file:///android_asset/help/help_01_ko_141203.html",
                "file:///android_asset/help/help_02_ko_141203.html",
                "file:///android_asset/help/help_03_ko_141203.html",
                "file:///android_asset/help/help_04_ko_141203.html",
                "file:///android_asset/help/help_05_ko_141203.html",
                "file:///android_asset/help/help_06_ko_141203.html",
                "file:///android_asset/help/help_07_ko_141203.html",
                "file:///android_asset/help/help_08_ko_141203.html",
                "file:///android_asset/help/help_09_ko_141203.html",
                "file:///android_asset/help/help_10_ko_141203.html",
                       };
        String[] help_en_items={"file:///android_asset/help/help_01_en_140820.html",
                "file:///android_asset/help/help_02_en_140820.html",
                "file:///android_asset/help/help_03_en_140820.html",
                "file:///android_asset/help/help_04_en_140820.html",
                "file:///android_asset/help/help_05_en_140820.html",
                "file:///android_asset/help/help_06_en_140820.html",
                "file:///android_asset/help/help_07_en_140820.html",
                "file:///android_asset/help/help_08_en_140820.html",
                "file:///android_asset/help/help_09_en_140820.html",
                "file:///android_asset/help/help_10_en_140820.html",
        };

		// The adapter receives only the titles; the URLs are looked up by position at click time.
		HelpListAdapter adapter = new HelpListAdapter(this, help_items);
        list_help.setAdapter(adapter);


       

        // The language check decides both whether the list is shown and whether taps do anything.
        if(MyApplication.getDeviceLanguage().equals("ko")) {

            list_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(SettingsHelpActivity.this, SettingsHelpContentActivity.class);
                // The extra keys "title" and "contentURL" must match the keys
                // SettingsHelpContentActivity reads, or the content screen gets nulls.
                intent.putExtra("title", help_items[position]);
                    intent.putExtra("contentURL", help_ko_items[position]);
                startActivity(intent);
            }
        });
        }
        else{
            // GONE removes the list from the layout entirely instead of leaving an empty gap.
            list_help.setVisibility(View.GONE);
        }
    }

	






}
