/*
 * Lets the user choose a new map position for the burble passed in the intent as thisEvent. The
 * map opens at zoom 15 on the burble's marker position, with rotation, compass and zoom controls
 * off. The burble's title is drawn over it with an outline in its emotion's colour. OK returns the
 * centre of the visible map region as float extras newLat and newLong with RESULT_OK; back just
 * finishes.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.androidmapsextensions.MapFragment;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.BurbleSimple;
import com.welvotec.welvotec.ui.view.MagicTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

public class EditBurblePositionActivity extends Activity {
    private MapFragment mapFragment;
    GoogleMap map;
    private BurbleSimple thisEvent;
    private MagicTextView text_burble_title;
    private MagicTextView text_burble_title_shadow;

    private View btn_back;
    private View btn_ok;
    private View text_burble_title_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_burble_position);
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getExtendedMap();
        initMap();

        btn_back = findViewById(R.id.btn_back);
        btn_ok = findViewById(R.id.btn_ok);

        text_burble_title_container = findViewById(R.id.text_burble_title_container);
        text_burble_title = (MagicTextView) findViewById(R.id.text_burble_title);
        text_burble_title_shadow = (MagicTextView)findViewById(R.id.text_burble_title_shadow);

        if(getIntent() != null) {
            thisEvent = getIntent().getParcelableExtra("thisEvent");
        }
        if(thisEvent != null) {
            text_burble_title.setText(thisEvent.getTitle());
            text_burble_title_shadow.setText(thisEvent.getTitle());
            setBurbleTitleStyle(thisEvent.getEmotion());

            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen point is the centre of the visible bounds, so the user picks a
                    // spot by panning the map rather than placing a marker.
                    LatLng newPos = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
                    Intent data = new Intent();
                    // Coordinates are narrowed to float, about seven significant digits, so the
                    // caller must read them as float extras.
                    data.putExtra("newLat", Double.valueOf(newPos.latitude).floatValue());
                    data.putExtra("newLong", Double.valueOf(newPos.longitude).floatValue());
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, data);
                    finish();
                }
            });

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(thisEvent.getMarkerPosition(), 15));
        } else {
            // With no burble, no listeners or camera move are set up, and the screen closes at
            // once.
            finish();
        }
    }

    private void setBurbleTitleStyle(Const.Emotion emotion) {
        // The cast binds before the division, so this is integer division of the truncated pixel
        // size: a 10.5px dimension gives 10 / 3 = 3.
        int strokeW = (int)MyApplication.getAppContext().getResources().getDimension(R.dimen.burble_title_stroke_size) / 3;
        text_burble_title_shadow.setStroke(strokeW, emotion.getEmotionColor(), Paint.Join.ROUND, 0.0f);
        // Both the container and the shadow view are invalidated so the new stroke gets redrawn.
        text_burble_title_container.invalidate();
        text_burble_title_shadow.invalidate();
    }

    private void initMap() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes every marker click, so the map's default marker
                // behaviour does not run.
                return true;
            }
        });
    }
}
