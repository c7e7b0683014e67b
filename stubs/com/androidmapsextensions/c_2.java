// Stand-in for android-maps-extensions' GoogleMap (obfuscated as com.androidmapsextensions.c_2): the map kept
// in memory (camera, markers, overlays, listeners); camera listeners and callbacks run on the main looper.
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

public class c_2 {
    private static final int DEFAULT_WIDTH_DP = 360;
    private static final int DEFAULT_HEIGHT_DP = 640;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<m> markers = new ArrayList<>();
    private final List<k> groundOverlays = new ArrayList<>();
    private final List<q> polygons = new ArrayList<>();
    private final List<s> polylines = new ArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private View view;
    private m infoWindowMarker;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private i markerClickListener;
    private f cameraChangeListener;
    private c.f_2 infoWindowClickListener;
    private g mapClickListener;
    private h mapLongClickListener;
    private e infoWindowAdapter;

    c_2() {
    }

    /** The view whose size the projection uses (the fragment's map view). */
    void setView(View view) {
        this.view = view;
    }

    // ---- state ----

    /** clear() */
    public void a() {
        markers.clear();
        groundOverlays.clear();
        polygons.clear();
        polylines.clear();
        infoWindowMarker = null;
    }

    /** getCameraPosition() */
    public CameraPosition b() {
        return camera;
    }

    /** getGroundOverlays(): a copy, so callers may remove while iterating. */
    public List<k> c() {
        return new ArrayList<>(groundOverlays);
    }

    /** getMarkers(): a copy of the markers added and not removed. */
    public List<m> d() {
        return new ArrayList<>(markers);
    }

    /** getProjection() */
    public Projection e() {
        return new Projection(camera, widthPx(), heightPx(), density());
    }

    /** getUiSettings() */
    public UiSettings f() {
        return uiSettings;
    }

    /** setPadding(left, top, right, bottom) */
    public void a(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    // ---- listeners ----

    /** setOnMarkerClickListener (also takes c.d_2) */
    public void a(i listener) {
        markerClickListener = listener;
    }

    /** setOnCameraChangeListener (also takes c.e_2) */
    public void a(f listener) {
        cameraChangeListener = listener;
    }

    /** setOnInfoWindowClickListener */
    public void a(c.f_2 listener) {
        infoWindowClickListener = listener;
    }

    /** setOnMapClickListener */
    public void a(g listener) {
        mapClickListener = listener;
    }

    /** setOnMapLongClickListener */
    public void a(h listener) {
        mapLongClickListener = listener;
    }

    /** setInfoWindowAdapter */
    public void a(e adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- camera ----

    /** animateCamera(update) */
    public void a(CameraUpdate update) {
        changeCamera(update, null);
    }

    /** animateCamera(update, callback) */
    public void a(CameraUpdate update, d callback) {
        changeCamera(update, callback);
    }

    /** animateCamera(update, durationMs, callback) */
    public void a(CameraUpdate update, int durationMs, d callback) {
        changeCamera(update, callback);
    }

    /** moveCamera(update) */
    public void b(CameraUpdate update) {
        changeCamera(update, null);
    }

    /** The camera changes at once; the change listener and then callback.onFinish() run on the main looper. */
    private void changeCamera(CameraUpdate update, d callback) {
        final CameraPosition position = update.resolve(camera, widthPx(), heightPx(), density());
        camera = position;
        mainHandler.post(() -> {
            f listener = cameraChangeListener;
            if (listener != null) {
                listener.onCameraChange(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    // ---- shapes ----

    /** addGroundOverlay */
    public k a(l options) {
        k overlay = new k(this, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** addMarker */
    public m a(p options) {
        m marker = new m(this, options);
        markers.add(marker);
        return marker;
    }

    /** addPolygon */
    public q a(r options) {
        q polygon = new q(this, options);
        polygons.add(polygon);
        return polygon;
    }

    /** addPolyline */
    public s a(t options) {
        s polyline = new s(this, options);
        polylines.add(polyline);
        return polyline;
    }

    void removeMarker(m marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    void removeGroundOverlay(k overlay) {
        groundOverlays.remove(overlay);
    }

    void removePolygon(q polygon) {
        polygons.remove(polygon);
    }

    void removePolyline(s polyline) {
        polylines.remove(polyline);
    }

    void showInfoWindow(m marker) {
        if (!markers.contains(marker) || !marker.e()) {
            return;
        }
        infoWindowMarker = marker;
        e adapter = infoWindowAdapter;
        if (adapter != null && adapter.getInfoWindow(marker) == null) {
            adapter.getInfoContents(marker);
        }
    }

    void hideInfoWindow(m marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    // ---- user input, for tests (the real map gets these from touches) ----

    /** A tap on a marker: the click listener, else the default (info window shown, camera to the marker). */
    public boolean performMarkerClick(m marker) {
        i listener = markerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        marker.g();
        a(CameraUpdateFactory.newLatLng(marker.b()));
        return false;
    }

    /** A tap on a marker's info window. */
    public void performInfoWindowClick(m marker) {
        c.f_2 listener = infoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: hides the open info window, then the click listener. */
    public void performMapClick(LatLng point) {
        infoWindowMarker = null;
        g listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /** A long press on the map. */
    public void performMapLongClick(LatLng point) {
        h listener = mapLongClickListener;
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
