/*
 * Shows a Google map for placing a burble, and in linked modes draws the parent burble plus a
 * guide line from the screen centre to it. onCreateView reads the arguments written by
 * newInstance, wraps the map view in a touch wrapper, wires the buttons and then calls initMap, so
 * the map and view fields exist only after that point. A single search pin is kept in
 * placeSearched; drawPlace replaces it and any touch on the map removes it. The map holds one
 * camera-change listener at a time, so the guide-line redraw and the notifying-area resize each
 * replace whichever listener was set before.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidmapsextensions.MapFragment;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.ui.view.PlaceSimpleSearchView;
import com.welvotec.welvotec.ui.view.TouchableWrapper;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.welvotec.welvotec.util.RxHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class MapFragmentBurbleCreating extends MapFragment {
    final String TAG = getClass().getSimpleName();
    public View mOriginalContentView;
    public TouchableWrapper mTouchView;
    GoogleMap map;
    private final int linkWidth = 3;
    /**
     * Resolved once, when the fragment object is built, so it needs the application context to be
     * ready by then.
     */
    private final int linkColor = MyApplication.getAppContext().getResources().getColor(R.color.burbleTextColorPrimary);
    private LatLng initialCenter;
    private float initialZoom;
    private Polyline guideLine;
    private Const.BurbleCreateMode createMode;
    /**
     * Holds at most one marker, the pin from the latest place search; absent means no pin is on
     * the map.
     */
    private Optional<Marker> placeSearched = Optional.absent();
    private LinearLayout group_map_control_buttons;
    private View button_my_location;
    private View button_place_search;
    private View part_nearby_chat_area_main;
    private ImageView nearby_chat_area;
    private View nearby_chat_area_main_rectangle;
    private AlertDialog alertDialog;
    /**
     * Optional screen pixel used as the guide line's start point; while it is null, the centre of
     * the visible region is used instead.
     */
    private Point screenCenter;

    public MapFragmentBurbleCreating() {
    }

    /**
     * The bundle keys written here must match the ones onCreateView reads back. The centre and
     * parent may be null, and the parent only supplies the start view when no centre is given.
     */
    public static MapFragmentBurbleCreating newInstance(LatLng initialCenter, float initialZoom, Const.BurbleCreateMode createMode, Burble parentBurble) {
        MapFragmentBurbleCreating mapFragment = new MapFragmentBurbleCreating();
        Bundle bundle = new Bundle();
        bundle.putSerializable("createMode", createMode);
        bundle.putParcelable("center", initialCenter);
        bundle.putFloat("zoom", initialZoom);
        bundle.putParcelable("parent", parentBurble);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ErrorHandler.logDebug(TAG, "onCreateView");
        // The map's own view is created by the superclass first, so that getExtendedMap below has
        // a map to return.
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout topView = (RelativeLayout) inflater.inflate(R.layout.fragment_map_burble, container, false);

        createMode = (Const.BurbleCreateMode) getArguments().getSerializable("createMode");
        initialCenter = (LatLng) getArguments().getParcelable("center");
        initialZoom = getArguments().getFloat("zoom");
        Burble parentBurble = (Burble) getArguments().getParcelable("parent");

        // The parent burble's position and zoom replace the arguments only when no centre was
        // passed; if a centre was given, the passed zoom is kept even when it is zero.
        if (initialCenter == null) {
            if (parentBurble != null) {
                initialCenter = parentBurble.getMarkerPosition();
                initialZoom = parentBurble.getZoom();
            }
        }

        //맵프래그먼트의 맵 컨테이너를 구성하고 여기에 맵프래그먼트의 본 뷰를 추가한다.
        mTouchView = (TouchableWrapper) topView.findViewById(R.id.map_container);
        // Index 0 puts the map view beneath the wrapper's other children, so the overlays in the
        // layout are drawn on top of it.
        mTouchView.addView(mOriginalContentView, 0);

        //맵프래그먼트의 맵을 생성한다.
        map = getExtendedMap();

        //각종 컨트럴 버튼들을 가져온다.
        group_map_control_buttons = (LinearLayout) topView.findViewById(R.id.group_map_control_buttons);
        button_my_location = topView.findViewById(R.id.button_my_location);
        button_place_search = topView.findViewById(R.id.button_place_search);
        part_nearby_chat_area_main = topView.findViewById(R.id.part_nearby_chat_area_main);
        nearby_chat_area = (ImageView) topView.findViewById(R.id.nearby_chat_area);
        nearby_chat_area_main_rectangle = topView.findViewById(R.id.nearby_chat_area_main_rectangle);


        //UI 이벤트를 등록한다.
        setUIEvents();

        //구글맵을 초기화한다.
        initMap(createMode, Optional.fromNullable(parentBurble));
        // The caller gets the whole inflated layout, while getView below returns only the inner
        // map view.
        return topView;
    }

    @Override
    public View getView() {
        // Returns the superclass map view rather than the layout returned by onCreateView, so
        // callers of getView see only the map part.
        return mOriginalContentView;
    }

    /**
     * Must run after the button fields are looked up in onCreateView, because it subscribes to
     * them directly.
     */
    private void setUIEvents() {
        mTouchView.setUserInteractionListener(new TouchableWrapper.UserInteractionListener() {
            @Override
            public void onTouchDown() {
                //맵에서 클릭이 발생하면 장소 검색에 의해서 지도에 놓였던 핀을 삭제한다.
                removePlaceMarker();
            }

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onDrag() {
            }

            @Override
            public void onPinch() {
            }

            // Double tap, double tap with drag and multi tap all go to onPinch, so a single body
            // change there covers every zoom gesture.
            @Override
            public void onDoubleTap() {
                onPinch();
            }

            @Override
            public void onDoubleTapAndDrag() {
                onPinch();
            }

            @Override
            public void onMultiTap() {
                onPinch();
            }
        });

        //현재 위치 버튼을 클릭하면 현재 화면을 주어진 좌표로 이동시킨다.
        RxHelper.clicksFrom(button_my_location).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                new Subscriber<View>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(View view) {
                        ErrorHandler.logVervose(TAG, "my location button is clicked");
                        Optional<LatLng> optionalLatLng = MyLocation.bestGueseOfMyLastLocation();
                        if (optionalLatLng.isPresent()) {
                            LatLng latLng = optionalLatLng.get();
                            // Uses moveCamera, so the jump is instant and the zoom is kept; placed
                            // pins use animateCamera instead.
                            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        } else {
                            ErrorHandler.showToast(R.string.gps_first_location_taking);
                        }
                        // A location refresh is asked for whether or not a last location was
                        // known, so a later tap can find a position.
                        MyLocation.updateMyLocationWithAlarmWhenFailed();
                    }
                });

        button_place_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlaceManageFragment();
            }
        });
    }

    /**
     * Does nothing when no user is signed in. The dialog is stored in alertDialog so the search
     * view, which gets the same dialog, and other code using getAlertDialog can close it.
     */
    public void showPlaceManageFragment() {
        Optional<User> op = MyApplication.getCurrentUser();
        if (op.isPresent()) {
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            PlaceSimpleSearchView placeSimpleSearchView = new PlaceSimpleSearchView(getActivity(), op.get(), alertDialog);
            alertDialog.setView(placeSimpleSearchView);
            alertDialog.show();
        }
    }

    private void initMap(Const.BurbleCreateMode createMode, Optional<Burble> parentBurble) {
        //맵 기본 UI 설정
        UiSettings ui = map.getUiSettings();
        ui.setRotateGesturesEnabled(false);
        ui.setCompassEnabled(false);
        ui.setZoomControlsEnabled(false);
        // The dimension is negated, so the map is padded by the same negative amount at top and
        // bottom and its centre does not move. The int cast truncates toward zero, so -12.7 px
        // becomes -12.
        float markerPadding = - getResources().getDimension(R.dimen.map_burble_create_view_padding);
        map.setPadding(0, (int) markerPadding, 0, (int) markerPadding);

        //맵 일반 이벤트 핸들러 등록
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Returning true consumes the click, so the library's default reaction, which is
                // moving the camera and opening the info window, does not happen.
                return true; //클릭된 마커 중앙 이동 비활성화
            }
        });

        //초기 카메라 위치로 이동
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(initialCenter, initialZoom));

        //버블유형에 따른 추가작업
        switch (createMode) {
            case CreateBurble:
                break;
            case ModifyBurble:
                break;
            // Both linked modes share this branch. With no parent, nothing extra is drawn and no
            // camera listener is set.
            case CreateLinkedBurble:
            case ModifyLinkedBurble:
                if (parentBurble.isPresent()) {
                    int markerPadding2 = MyApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.markerSize_burble_linked);
                    // Integer maths shrinks the icon padding to 70 percent and drops the fraction,
                    // so 50 px becomes 35 and 45 px becomes 31.
                    markerPadding2 = markerPadding2 * 7 / 10;
                    drawItem(parentBurble.get(), markerPadding2);
                    showLinkedBurbleGuideLine(parentBurble.get());
                }
                break;
            default:
                break;
        }
    }

    public void setScreenCenter(Point screenCenter) {
        this.screenCenter = screenCenter;
    }

    private Marker drawItem(MapItem mapItem, int markerPadding) {
        // The item is marked Major before its options are built, because createMarkerOptions
        // writes the majority into the snippet.
        mapItem.setMajority(MapItem.Majority.Major);

        Marker marker = map.addMarker(createMarkerOptions(mapItem, markerPadding));

        return marker;
    }

    /**
     * The marker carries the item itself as data and its majority name as the snippet; the icon
     * and the anchor pair both come from the item.
     */
    public MarkerOptions createMarkerOptions(MapItem mapItem, int markerPadding) {
        MapItem.Majority majority = mapItem.getMajority();
        return new MarkerOptions().position(mapItem.getMarkerPosition())
                .title(mapItem.getMarkerTitle())
                .snippet(majority.toString())
                .data(mapItem)
                .icon(mapItem.getMarkerIcon(markerPadding)).anchor(mapItem.getAnchor().first, mapItem.getAnchor().second);
    }

    /**
     * drawPlace removes any earlier pin first, so only this pin stays on the map; its info window
     * opens and the camera glides to it at the current zoom.
     */
    public void drawPlaceMarkerAndGo(FavoritePlace place) {
        Marker Marker = drawPlace(place);
        Marker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
    }

    public void drawPlaceMarkerAndGo(GooglePlace gPlace) {
        Marker Marker = drawPlace(gPlace);
        Marker.showInfoWindow();
        // The map position is rebuilt from the place's geometry lat and lng, the same values
        // drawPlace uses for the pin.
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(gPlace.geometry.location.lat, gPlace.geometry.location.lng)));
    }

    public Marker drawPlace(FavoritePlace place) {
        // Removing the old pin first keeps placeSearched pointing at the single pin that is on
        // screen.
        removePlaceMarker();

        BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.hud_pin_place_focused);

        MarkerOptions markerOptions = new MarkerOptions().position(place.getLatLng())
                .icon(pinIcon).title(place.getPlaceName());

        Marker Marker = map.addMarker(markerOptions);
        // Attaching the place as marker data lets code that receives the marker get back the
        // favorite place it came from.
        Marker.setData(place);
        placeSearched = Optional.of(Marker);
        return Marker;
    }

    public Marker drawPlace(GooglePlace gPlace) {
        removePlaceMarker();

        BitmapDescriptor pinIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.hud_pin_place_focused);

        MarkerOptions markerOptions2 = new MarkerOptions().position(new LatLng(gPlace.geometry.location.lat, gPlace.geometry.location.lng))
                .icon(pinIcon2).title(gPlace.name);

        Marker m2 = map.addMarker(markerOptions2);
        // Same steps as the FavoritePlace version, except the marker carries the Google place
        // object as its data.
        m2.setData(gPlace);
        placeSearched = Optional.of(m2);
        return m2;
    }

    /**
     * Calling this again after the pin is gone does nothing, because the field is reset to absent.
     */
    public void removePlaceMarker() {
        if (placeSearched.isPresent()) {
            placeSearched.get().remove();
            placeSearched = Optional.absent();
        }
    }

    // 주어진 시각이 되는 경도를 리턴한다.
    private double getLngAtHour(final int hour) {
        Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();
        int offset = tz.getRawOffset();
        double offsetHours = offset / 1000.0 / 60 / 60;

        //현재 위치에서의 현재 시간
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);

        //현재 위치에서의 UTC 기준 현재 시간
        int UTCCurHour = (int) Math.floor((curHour + curMin / 60) - offsetHours);

        //월드맵은 전통적으로 영국 그리니치 천문대의 경도 0 선에서 시작한다.
        double curLng = 0;

        //한 시간 차이는 경도 15도
        int timeHourDiff = UTCCurHour - hour;
        curLng = goWest(curLng, timeHourDiff * 15);

        return curLng;
    }

    private double goWest(double curLng, final double timeHourDiff) {

        curLng -= timeHourDiff;

        if (curLng < -180) {
            curLng = 180 + (180 + curLng);
        }

        return curLng;
    }

    /**
     * Draws the line once now and then again on every camera change, so the start follows the
     * screen centre while the parent end stays put. Any camera listener set earlier, such as the
     * notifying-area one, is replaced.
     */
    public void showLinkedBurbleGuideLine(final MapItem parentBurble) {
        drawGuideLine(parentBurble.getMarkerPosition());

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                drawGuideLine(parentBurble.getMarkerPosition());
            }
        });
    }

    //부모 마커로 가는 가이드 라인을 그린다.
    public void drawGuideLine(LatLng destination) {

        // The old polyline is removed before the new one is added, so each redraw leaves exactly
        // one line.
        if (guideLine != null) {
            guideLine.remove();
        }

        //출발지
        //현재 창의 중심지점이 출발지
        LatLng startPoint;
        if(screenCenter != null) {
            // When a screen point was given through setScreenCenter, it is turned into map
            // coordinates through the current projection, which stays right after padding or
            // overlay offsets.
            startPoint = map.getProjection().fromScreenLocation(screenCenter);
        }else{
            startPoint = getCurrentViewport().getCenter();
        }

        //그리기 옵션 생성함
        PolylineOptions rectOptions = new PolylineOptions().color(linkColor).width((float) linkWidth)
                .zIndex(100f).add(startPoint, destination);

        guideLine = map.addPolyline(rectOptions);
    }

    //가이드라인을 삭제한다.
    public void hideLinkedBurbleGuideLine() {
        if (guideLine != null) {
            guideLine.remove();
        }
        // map is checked because this may be called before onCreateView has set it; the listener
        // is cleared so the line is not redrawn after it is hidden.
        if (map != null) {
            map.setOnCameraChangeListener(null);
        }
    }

    /**
     * 스크린 상의 좌표를 입력하면 실제 구글 맵이 알고 있는 좌표값으로 반환한다.
     */
    public LatLng getCoordinateFromScreen(Point screenPoint) {
        // The answer depends on the current camera, so the same pixel gives a different place
        // after the map pans or zooms.
        return map.getProjection().fromScreenLocation(screenPoint);
    }

    public LatLng getCurrentMapCenter() {
        // Before the map exists, the values from the arguments or the parent burble are returned.
        return (map != null) ? map.getCameraPosition().target : initialCenter;
    }

    public LatLngBounds getCurrentViewport() {
        // Without a map, falls back to the shared initial viewport in MapModel.
        return (map != null) ? map.getProjection().getVisibleRegion().latLngBounds : MapModel.initialViewport;
    }

    public float getCurrentZoom() {
        // Before the map exists, the zoom from the arguments or the parent burble is returned.
        return (map != null) ? map.getCameraPosition().zoom : initialZoom;
    }

    public void setVisibleControl(boolean visibility) {
        if (visibility) {
            group_map_control_buttons.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the buttons also give up their layout space.
            group_map_control_buttons.setVisibility(View.GONE);
        }
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    private void drawNotifyingArea(LatLng center) {
        ErrorHandler.logVervose("notifyingArea", "draw chat area from: " + center);
        part_nearby_chat_area_main.setVisibility(View.VISIBLE);
        int diameter = calculateNotifyingAreaDiameterInPixel(center);
        adjustNotifyingArea(diameter);

        // The area is resized on each camera move using the new target, and this replaces any
        // guide-line listener set before.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                final int diameter = calculateNotifyingAreaDiameterInPixel(cameraPosition.target);
                adjustNotifyingArea(diameter);
            }
        });
    }

    private void removeNotifyingArea() {
        part_nearby_chat_area_main.setVisibility(View.GONE);
        // Clearing the listener also stops guide-line redraws, because both features share the
        // map's single camera listener.
        map.setOnCameraChangeListener(null);
    }

    public void adjustNotifyingArea(int diameter) {
        // Only works while the area container is shown; when it is hidden, calls do nothing.
        if (part_nearby_chat_area_main.getVisibility() == View.VISIBLE) {
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            int displayHeight = getResources().getDisplayMetrics().heightPixels;
            // The limit is the screen diagonal in pixels. For 1080 by 1920 it is about 2202.9, so
            // a diameter of 2178 or less (2178 + 24 = 2202) gives the circle.
            double maxDiameter = Math.sqrt(displayWidth*displayWidth+displayHeight*displayHeight);

            // Below the limit, the round image is sized to the diameter; otherwise it is hidden
            // and the full rectangle is shown, since the circle would cover the whole screen.
            if (diameter + 24 < maxDiameter) {
                nearby_chat_area.setVisibility(View.VISIBLE);
                nearby_chat_area_main_rectangle.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = nearby_chat_area.getLayoutParams();
                params.width = diameter;
                params.height = diameter;
                nearby_chat_area.setLayoutParams(params);
            } else {
                nearby_chat_area.setVisibility(View.GONE);
                nearby_chat_area_main_rectangle.setVisibility(View.VISIBLE);
            }
        }
    }

    final int calculateNotifyingAreaDiameterInPixel(LatLng center) {
        // Takes the points 1.5 units north (bearing 0) and south (bearing 180) of the centre, so
        // their distance apart is the area's diameter.
        LatLng north = MapUtils.getPointFarFrom(center, 1.5f, 0.0);
        LatLng south = MapUtils.getPointFarFrom(center, 1.5f, 180.0);

        ErrorHandler.logVervose("notifyingArea", "center: " + center);
        ErrorHandler.logVervose("notifyingArea", "north: " + north);
        ErrorHandler.logVervose("notifyingArea", "south: " + south);

        // Both points are projected to screen pixels with the current projection, so the result
        // changes with zoom and latitude.
        double diameterDouble = MapUtils.distance(map.getProjection().toScreenLocation(north), map.getProjection().toScreenLocation(south));

        ErrorHandler.logVervose("notifyingArea", "norifying area diameter: " + diameterDouble);

        // The cast drops the fraction, so 311.8 px becomes 311.
        return (int) diameterDouble;
    }
}
