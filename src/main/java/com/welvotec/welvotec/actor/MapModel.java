/*
 * Keeps three map settings in behavior subjects: the theme, the sorting criteria and the
 * reference. Callers change them through the change methods, watch them through read-only
 * observables, and read the last value synchronously through the getCurrent methods. The default
 * constructor seeds the reference from the last known location and, as a side effect, rewrites the
 * static initialViewport and initialZoom. Those statics therefore describe the most recently built
 * default model. Parcelling writes only the current values, and a restored model creates new
 * subjects, so subscribers of the old instance get nothing from it.
 */
package com.welvotec.welvotec.actor;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.util.MapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * State of the main map shared by MainActivity, MapFragmentMain and MapItemListFragment: the
 * theme (burbles or avatars), the sorting criteria and the reference (viewport, center, zoom,
 * query) the items are loaded for. Each is a behavior, so a new subscriber gets the current value
 * first. Parcelable, so the activity can save it and hand it to the list fragment.
 */
public class MapModel implements Parcelable {

    //============= fields ===============
    //
    //---------------- constants ----------------

    /**
     * Stand-in viewport and zoom until the map has a camera: where the last MapModel started (a world view, or the
     * user's last location).
     */
    private static final LatLngBounds worldViewport = new LatLngBounds(new LatLng(-60.0, -170.0), new LatLng(75.0, 170.0));
    /**
     * These are public mutable statics, overwritten by every call to startReference. Code reads
     * them when it needs a viewport and zoom before a camera exists.
     */
    public static LatLngBounds initialViewport = worldViewport;
    public static float initialZoom = 2.0f;

    /**
     * Zoom below which a keyword search is refused; there the update level is the widest one.
     */
    private static final float MIN_SEARCHABLE_ZOOM = 9.0f;

    //---------------- streams ----------------

    private final BehaviorSubject<MapState> mapStateBehavior;
    private final BehaviorSubject<MapItem.SortingCriteria> sortingCriteriaBehavior;
    private final BehaviorSubject<MapReference> mapReferenceBehavior;

    //=========== method =================

    public MapModel() {
        // Every fresh model starts on the burble theme, sorted by Latest.
        this(MapState.Burble, MapItem.SortingCriteria.Latest, startReference());
    }

    /**
     * The user's last location at zoom 15 when one is known (as the my-location button goes), else the world view.
     */
    private static MapReference startReference() {
        Optional<LatLng> lastLocation = MyLocation.bestGueseOfMyLastLocation();
        // The statics are reset first, so that a model built without a location does not inherit
        // the bounds and zoom of an earlier model that had one.
        initialViewport = worldViewport;
        initialZoom = 2.0f;
        if (lastLocation.isPresent()) {
            // A Location with an empty provider only carries the coordinates into
            // MapUtils.getBound.
            Location around = new Location("");
            around.setLatitude(lastLocation.get().latitude);
            around.setLongitude(lastLocation.get().longitude);
            // The span argument is 1.0. How that span is measured is up to MapUtils.getBound.
            initialViewport = MapUtils.getBound(around, 1.0);
            initialZoom = 15.0f;
        }
        // The center is the viewport's center, and the query is empty because the three-argument
        // constructor is used.
        return new MapReference(initialViewport, initialViewport.getCenter(), initialZoom);
    }

    private MapModel(MapState mapState, MapItem.SortingCriteria sortingCriteria, MapReference mapReference) {
        // Seeding each subject makes its first value available to getCurrent at once. The subject
        // also replays that value to every later subscriber.
        mapStateBehavior = BehaviorSubject.create(mapState);
        sortingCriteriaBehavior = BehaviorSubject.create(sortingCriteria);
        mapReferenceBehavior = BehaviorSubject.create(mapReference);
    }

    public static boolean isSearchable(float zoom) {
        // The bound is inclusive: zoom 9.0 is searchable, and 8.99 is not.
        return zoom >= MIN_SEARCHABLE_ZOOM;
    }

    // ------------ map state ---------------

    public Observable<MapState> getMapStateBehavior() {
        // asObservable hides the subject, so subscribers cannot push values into it.
        return mapStateBehavior.asObservable();
    }

    public MapState getCurrentMapState() {
        return mapStateBehavior.getValue();
    }

    public void changeMapState(MapState mapState) {
        // onNext emits even when the new state equals the current one. Subscribers see duplicates
        // unless they filter them out.
        mapStateBehavior.onNext(mapState);
    }

    /**
     * Switches to the context's theme and, when given, to the reference (e.g. a burble opened
     * from outside, shown on the burble map).
     */
    public void changeMapContext(MapContext mapContext, Optional<MapReference> mapReference) {
        // The theme is published before the reference. A subscriber that reacts to both therefore
        // already sees the new theme when the reference arrives.
        changeMapState(mapContext.mapState);
        if (mapReference.isPresent()) {
            changeMapReference(mapReference.get());
        }
    }

    // ------------ sorting criteria ---------------

    public Observable<MapItem.SortingCriteria> getSortingCriteriaBehavior() {
        return sortingCriteriaBehavior.asObservable();
    }

    public MapItem.SortingCriteria getCurrentSortingCriteria() {
        return sortingCriteriaBehavior.getValue();
    }

    public void changeSortingCriteria(MapItem.SortingCriteria sortingCriteria) {
        sortingCriteriaBehavior.onNext(sortingCriteria);
    }

    /**
     * True while Hottest may not be chosen. Nothing locks it at present.
     */
    public Observable<Boolean> getSortingCriteriaHottestLockBehavior() {
        // A constant stream that emits false once and then completes.
        return Observable.just(false);
    }

    // ------------ map reference ---------------

    public Observable<MapReference> getMapReferenceBehavior() {
        return mapReferenceBehavior.asObservable();
    }

    public MapReference getCurrentMapReference() {
        return mapReferenceBehavior.getValue();
    }

    /**
     * Publishes the reference the items are to be loaded for.
     */
    public void changeMapReference(MapReference mapReference) {
        // Emits on the caller's thread, including when the new reference equals the current one.
        mapReferenceBehavior.onNext(mapReference);
    }

    /**
     * Publishes a reference picked by the user, such as a tapped place with its name and address.
     */
    public void setMapReferenceManually(MapReference mapReference) {
        // Emits on the same subject as changeMapReference. The two methods differ only in the name
        // callers use.
        mapReferenceBehavior.onNext(mapReference);
    }

    // ------------ Parcelable ---------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written by name() so that valueOf in createFromParcel finds them again.
        // Renaming a constant breaks restoring state saved earlier.
        dest.writeString(getCurrentMapState().name());
        dest.writeString(getCurrentSortingCriteria().name());
        // The write order (state, criteria, reference) must match the read order in
        // createFromParcel.
        dest.writeParcelable(getCurrentMapReference(), flags);
    }

    public static final Parcelable.Creator<MapModel> CREATOR = new Parcelable.Creator<MapModel>() {
        @Override
        public MapModel createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException on a name that no constant has.
            MapState mapState = MapState.valueOf(in.readString());
            MapItem.SortingCriteria sortingCriteria = MapItem.SortingCriteria.valueOf(in.readString());
            MapReference mapReference = in.readParcelable(MapReference.class.getClassLoader());
            return new MapModel(mapState, sortingCriteria, mapReference);
        }

        @Override
        public MapModel[] newArray(int size) {
            return new MapModel[size];
        }
    };

    //=========== nested types =================

    /**
     * Theme of the map: burbles or avatars.
     */
    public enum MapState {
        Burble, Avatar
    }

    /**
     * Where the map looks: viewport, center, zoom and an optional keyword. References built from a
     * position alone have no viewport. Two references are equal when center, zoom and query are.
     */
    public static class MapReference implements Parcelable {

        /**
         * Zoom for a reference given by a position alone (a focused place).
         */
        private static final float FOCUS_ZOOM = 15.0f;

        /**
         * null for references built from a center alone.
         */
        private final LatLngBounds viewport;
        private final LatLng center;
        private final float zoom;
        private final Optional<String> query;
        // true when the user asked for it (refresh button), false for automatic refreshes
        private final boolean userTriggered;

        /**
         * These fields are mutable and play no part in equals or hashCode. They are kept across
         * parcelling.
         */
        private String focusedItemName;
        private String focusedItemAddress;

        /**
         * For example, a query of "" or null becomes absent, and "park" becomes
         * Optional.of("park"). The other values are kept as given.
         */
        public MapReference(LatLngBounds viewport, LatLng center, float zoom, String query, boolean userTriggered) {
            this.viewport = viewport;
            this.center = center;
            this.zoom = zoom;
            // "" means no keyword
            this.query = Optional.fromNullable(Strings.emptyToNull(query));
            this.userTriggered = userTriggered;
        }

        public MapReference(LatLngBounds viewport, LatLng center, float zoom) {
            // The reference has no keyword and is not user-triggered.
            this(viewport, center, zoom, "", false);
        }

        public MapReference(LatLng center, float zoom) {
            // The viewport is null, so this reference cannot be passed to
            // RetrofitClient.getEvnets, which reads the viewport's corners.
            this(null, center, zoom);
        }

        public MapReference(LatLng center) {
            // The zoom is FOCUS_ZOOM, so the reference is at 15.0.
            this(center, FOCUS_ZOOM);
        }

        public LatLngBounds getViewport() {
            return viewport;
        }

        public LatLng getCenter() {
            return center;
        }

        public float getZoom() {
            return zoom;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public void setFocusedItemName(String focusedItemName) {
            this.focusedItemName = focusedItemName;
        }

        public void setFocusedItemAddress(String focusedItemAddress) {
            this.focusedItemAddress = focusedItemAddress;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MapReference)) return false;
            MapReference other = (MapReference) o;
            // zoom is a float compared with ==. For example, 15.0f and 15.000001f make two
            // references unequal.
            return zoom == other.zoom && Objects.equal(center, other.center) && query.equals(other.query);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal references always hash alike.
            return Objects.hashCode(center, zoom, query);
        }

        @Override
        public String toString() {
            return "MapReference{viewport=" + viewport + ", center=" + center + ", zoom=" + zoom
                    + ", query=" + query + ", userTriggered=" + userTriggered
                    + ", focusedItemName=" + focusedItemName + ", focusedItemAddress=" + focusedItemAddress + "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // the viewport as its two corners, null when there is none
            dest.writeParcelable(viewport != null ? viewport.southwest : null, flags);
            // The fields are written as corners, center, zoom, query, flag, then the two focus
            // strings. createFromParcel reads them back in exactly this order.
            dest.writeParcelable(viewport != null ? viewport.northeast : null, flags);
            dest.writeParcelable(center, flags);
            dest.writeFloat(zoom);
            // An absent query is written as "", which the constructor turns back into absent on
            // reading.
            dest.writeString(query.or(""));
            // The flag is written as an int: 1 for true, 0 for false.
            dest.writeInt(userTriggered ? 1 : 0);
            dest.writeString(focusedItemName);
            dest.writeString(focusedItemAddress);
        }

        public static final Parcelable.Creator<MapReference> CREATOR = new Parcelable.Creator<MapReference>() {
            @Override
            public MapReference createFromParcel(Parcel in) {
                LatLng southwest = in.readParcelable(LatLng.class.getClassLoader());
                LatLng northeast = in.readParcelable(LatLng.class.getClassLoader());
                LatLng center = in.readParcelable(LatLng.class.getClassLoader());
                // Only southwest is checked. writeToParcel writes both corners from the same
                // viewport, so they are null together.
                LatLngBounds viewport = southwest != null ? new LatLngBounds(southwest, northeast) : null;
                // Java evaluates arguments left to right, so zoom, query and flag are read in the
                // order they were written.
                MapReference result = new MapReference(viewport, center, in.readFloat(), in.readString(), in.readInt() == 1);
                // The focus fields are set directly after construction because no constructor
                // takes them.
                result.focusedItemName = in.readString();
                result.focusedItemAddress = in.readString();
                return result;
            }

            @Override
            public MapReference[] newArray(int size) {
                return new MapReference[size];
            }
        };
    }

    /**
     * What the map is to show: a theme and, optionally, a burble to focus.
     */
    public static class MapContext {

        /**
         * Package-private. changeMapContext reads it to switch the theme.
         */
        final MapState mapState;
        /**
         * Nothing in this class reads it.
         */
        final Optional<Burble> focusedItem;

        public MapContext(MapState mapState, Optional<Burble> focusedItem) {
            this.mapState = mapState;
            this.focusedItem = focusedItem;
        }
    }
}
