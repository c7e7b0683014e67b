/*
 * Shows one Burble on a map with gestures and zoom controls turned off, and draws a night band
 * across the map when the user allows it. The Burble comes in through the "self" argument.
 * onCreateView puts the superclass map view inside a TouchableWrapper from the inflated layout,
 * sets up the map, and draws the Burble if one was given. setSelf replaces the marker, then moves
 * the camera to the Burble after 200 ms. zoomIn and zoomOut step around the marker, so they need
 * onCreateView and setSelf to have run first.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidmapsextensions.MapFragment;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.GroundOverlay;
import com.androidmapsextensions.GroundOverlayOptions;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.view.TouchableWrapper;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class MapFragmentBurbleDetailView extends MapFragment {
    /**
     * Set in onCreateView from getExtendedMap, so every method that uses it needs onCreateView to
     * have run first.
     */
    GoogleMap map;

    final String TAG = getClass().getSimpleName();

    /**
     * The marker currently drawn for self. It is removed before each redraw, and clearMap sets it
     * to null.
     */
    private Marker selfMarker;
    /**
     * Stored by setSelf. zoomIn and zoomOut read its marker position, so they need setSelf to have
     * been called.
     */
    private Burble self;

    public TouchableWrapper mTouchView;
    /**
     * The view built by the superclass, which getView returns in place of the inflated
     * RelativeLayout.
     */
    public View mOriginalContentView;

    public MapFragmentBurbleDetailView()
    {
    }

    /**
     * Stores a null Burble under "self", so onCreateView draws nothing until setSelf is called.
     */
    public static MapFragmentBurbleDetailView newInstance() {

        MapFragmentBurbleDetailView fragment = new MapFragmentBurbleDetailView();
        Bundle args = new Bundle();
        Burble burble = null;
        args.putParcelable("self", burble);
        fragment.setArguments(args);
        return fragment;
    }

    public static MapFragmentBurbleDetailView newInstance(Burble burble) {

        MapFragmentBurbleDetailView fragment = new MapFragmentBurbleDetailView();
        Bundle args = new Bundle();
        args.putParcelable("self", burble);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ErrorHandler.logDebug(TAG, "onCreateView");
        // The superclass view is created first so it can be placed inside the wrapper below.
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout main = (RelativeLayout)inflater.inflate(R.layout.frame_bubble_detail_map, container, false);
        Burble self = (Burble)(getArguments().getParcelable("self"));

        mTouchView = (TouchableWrapper) main.findViewById(R.id.id_frame_bubble_detail_map_aux_frame_parent);
        // Index 0 puts the map view beneath any other children of the wrapper.
        mTouchView.addView(mOriginalContentView, 0);

        // initMap reads map, so it must come after getExtendedMap, and the padding is set before
        // setSelf moves the camera.
        map = getExtendedMap();
        initMap();

        if(self!=null) {
            setSelf(self);
        }

        return main;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }

    private void initMap()
    {
        UiSettings mapSettings = map.getUiSettings();
        mapSettings.setAllGesturesEnabled(false);
        mapSettings.setZoomControlsEnabled(false);

        // The top and bottom padding shift the map's center, so centering the camera on the Burble
        // places it between these two offsets.
        float offsetTop = getResources().getDimension(R.dimen.burble_base_circle_center_y_px);
        float offsetBottom = getResources().getDimension(R.dimen.burble_base_circle_center_y_offset_by_removed_bar);
        map.setPadding(0, (int)offsetTop, 0,(int) offsetBottom);

        // dissable InfoWindow on click
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    public void setSelf(Burble self)
    {
        this.self = self;
        drawSelfAndZoom(self);
    }
    public void zoomIn()
    {
        // One level in, capped at 19: a zoom of 18.5 becomes 19.0. The camera animates over 200 ms
        // around the Burble's position.
        float zoom = Math.min((map.getCameraPosition().zoom+1), 19.0f);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(self.getMarkerPosition(), zoom), 200, null);
    }
    public void zoomOut()
    {
        // One level out, floored at 2: a zoom of 2.5 becomes 2.0.
        float zoom = Math.max((map.getCameraPosition().zoom-1), 2.0f);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(self.getMarkerPosition(), zoom), 200, null);
    }

    // add a burble object to the map and move camera to it
    private void drawSelfAndZoom(final Burble self)
    {
        // Without this removal, each call to setSelf would leave the previous marker on the map.
        if(selfMarker!=null) {
            selfMarker.remove();
        }

        // The base circle radius in pixels, passed on as the width of the marker icon.
        int width = MyApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.burble_base_circle_r_px);

        selfMarker  = drawItem(self, width);

        // move the camera after a slight delay
        rx.Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // nothing
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(final Long result) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(self.getMarkerPosition(), self.getDisplayZoom()));
                    }
                });
    }

    private Marker drawItem(MapItem item, int width)
    {
        // Changes the passed item to Major before the options are built, so the marker snippet
        // records "Major".
        item.setMajority(MapItem.Majority.Major);
        MarkerOptions options = createMarkerOptions(item, width);

        return map.addMarker(options);
    }


    private MarkerOptions createMarkerOptions(MapItem item, int width) {

        MapItem.Majority majority = item.getMajority();
        // The item is attached as marker data, and its majority string goes into the snippet that
        // getMajority reads back.
        return new MarkerOptions()
                .position(item.getMarkerPosition())
                .title(item.getMarkerTitle())
                .snippet(majority.toString())
                .data(item)
                .icon(item.getMarkerIcon(width))
                .anchor(item.getAnchor().first, item.getAnchor().second);
    }

    /**
     * Reads the majority back from the snippet. On any exception it logs the error and returns
     * Minor's string.
     */
    private String getMajority(Marker marker)
    {
        String majority;
        try {
            majority = marker.getSnippet();
        } catch (Exception e) {
            ErrorHandler.logError(TAG, e.toString());
            // should not happen
            majority = MapItem.Majority.Minor.toString();
        }

        return majority;
    }

    // if day and night is enabled, then draw night overlay
    public void drawDayNight()
    {
        Optional<User> currentUser = MyApplication.getCurrentUser();
        // True when no user is logged in or the user's day and night setting is on. Otherwise all
        // ground overlays are removed.
        boolean background = !currentUser.isPresent() || currentUser.get().getSettings().isAPP_MAP_DAY_NIGHT();

        // enabled by default for users not logged in
        if(background) {
            ErrorHandler.logVervose(TAG, "drawItems day and night");
            // Local hours 15 and 9 give the western and eastern longitudes of the band.
            final int startHours = 15;
            final int endHours = 9;

            double startLng = getLngAtHour(startHours);
            double endLng = getLngAtHour(endHours);

            // south west corner
            LatLng southEast = new LatLng(-85.1, startLng);

            // north east corner
            LatLng northWest = new LatLng(85.1, endLng);
            // The band spans latitudes -85.1 to 85.1 between the two computed longitudes.
            LatLngBounds night = new LatLngBounds(southEast, northWest);

            // The circle_yellow drawable is stretched to fill the bounds.
            GroundOverlayOptions options = new GroundOverlayOptions().image(BitmapDescriptorFactory.fromResource(R.drawable.circle_yellow)).positionFromBounds(night);

            // clear previous overlays
            for (GroundOverlay groundOverlay: map.getGroundOverlays()) {
                groundOverlay.remove();
            }

            map.addGroundOverlay(options);
        } else {
            for (GroundOverlay groundOverlay: map.getGroundOverlays()) {
                groundOverlay.remove();
            }
        }
    }

    // returns the longitude where the local time is the given hour
    private double getLngAtHour(int hour)
    {
        Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();

        // how many hours east or west of GMT
        double offsetHours = (double)tz.getRawOffset() / 1000.00 / 60.00 / 60.00;
        int minutes = c.get(Calendar.MINUTE);

        // current hour in GMT
        int hoursSinceGMT = (int)Math.floor(c.get(Calendar.HOUR_OF_DAY) + minutes/60 - offsetHours);

        // Each hour is 15 degrees. With hoursSinceGMT 13 and hour 15, this calls goWest(0, -30),
        // which returns 30.
        double longitude = goWest(0, ((hoursSinceGMT-hour)*15));

        return longitude;
    }

    // lat / lng stuff
    private double goWest(double originLongitude, double metersDistance)
    {
        // Results below -180 are wrapped by adding 360, so goWest(0, 200) gives -200, which
        // becomes 160.
        double destLongitude = originLongitude - metersDistance;
        if(destLongitude< -180) {
            destLongitude = 360 + destLongitude;
        }

        return destLongitude;
    }

    // clear the map and forget the marker
    public void clearMap()
    {
        // The null check allows this to be called before onCreateView. map.clear removes the drawn
        // marker, so its reference is dropped as well.
        if(map!=null) map.clear();
        selfMarker = null;
    }
}
