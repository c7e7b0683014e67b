// Stand-in for android-maps-extensions' GoogleMap: the map kept in memory (camera, markers, overlays,
// listeners); camera listeners and callbacks run on the main looper.
package com.androidmapsextensions;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final int DEFAULT_WIDTH_DP = 360;
    private static final int DEFAULT_HEIGHT_DP = 640;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private View view;
    private Marker infoWindowMarker;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    /** Told when a camera animation ends. */
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    /** Gives the view of a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** True means the click was consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The view whose size the projection uses (the fragment's map view). */
    void setView(View view) {
        this.view = view;
    }

    // ---- state ----

    public void clear() {
        markers.clear();
        groundOverlays.clear();
        polygons.clear();
        polylines.clear();
        infoWindowMarker = null;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A copy, so callers may remove while iterating. */
    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    /** A copy of the markers added and not removed. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Projection getProjection() {
        return new Projection(camera, widthPx(), heightPx(), density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The padding is only stored and nothing here reads it, while on Google Maps padding shifts
     * the camera's centre, the projection's visible region and the controls.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    // ---- listeners ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- camera ----

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /**
     * durationMs is ignored: the camera jumps at once, as it does for every animateCamera here,
     * whereas Google Maps moves it over time.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /** The camera changes at once; the change listener and then callback.onFinish() run on the main looper. */
    private void changeCamera(CameraUpdate update, CancelableCallback callback) {
        final CameraPosition position = update.resolve(camera, widthPx(), heightPx(), density());
        // The camera is set before any listener runs and never passes through in-between
        // positions, so onCancel is never called. On Google Maps, a new move or a gesture during
        // an animation cancels it and calls onCancel.
        camera = position;
        mainHandler.post(() -> {
            OnCameraChangeListener listener = cameraChangeListener;
            if (listener != null) {
                listener.onCameraChange(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    // ---- shapes ----

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    void removeGroundOverlay(GroundOverlay overlay) {
        groundOverlays.remove(overlay);
    }

    void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    void showInfoWindow(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return;
        }
        infoWindowMarker = marker;
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null && adapter.getInfoWindow(marker) == null) {
            adapter.getInfoContents(marker);
        }
    }

    void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    // ---- user input, for tests (the real map gets these from touches) ----

    /** A tap on a marker: the click listener, else the default (info window shown, camera to the marker). */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /** A tap on a marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        OnInfoWindowClickListener listener = infoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: hides the open info window, then the click listener. */
    public void performMapClick(LatLng point) {
        infoWindowMarker = null;
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /** A long press on the map. */
    public void performMapLongClick(LatLng point) {
        OnMapLongClickListener listener = mapLongClickListener;
        if (listener != null) {
            listener.onMapLongClick(point);
        }
    }

    // ---- view size ----

    private float density() {
        Resources res = view != null ? view.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    private int widthPx() {
        int w = view != null ? view.getWidth() : 0;
        return w > 0 ? w : Math.round(DEFAULT_WIDTH_DP * density());
    }

    private int heightPx() {
        int ht = view != null ? view.getHeight() : 0;
        return ht > 0 ? ht : Math.round(DEFAULT_HEIGHT_DP * density());
    }
}
