/*
 * Describes anything drawn as a map marker, either an avatar or a burble, through its icon,
 * anchor, position, title and two ranking scores. SortingCriteria turns a numeric code into a
 * comparator that orders items by those scores, highest first. EmptyInfoWindowAdapter supplies a
 * placeholder info window for markers whose attached data is a MapItem and leaves other markers to
 * the map's default.
 */
package com.welvotec.welvotec.model.domain;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public interface MapItem
{
    public static final String TAG = "MapItem";

    enum ItemType
    {
        Avatar, Burble
    }

    enum Majority
    {
        Minor, Major
    }

    enum DayNight
    {
        Day, NIGHT
    }

    boolean isClickable();

    /**
     * Identifier
     */
    Long getIdentity();

    /**
     * Marker icon
     * @return BitmapDescriptor
     */
    BitmapDescriptor getMarkerIcon();

    /**
     * Marker icon for the given zoom level
     * @return BitmapDescriptor
     */
    BitmapDescriptor getMarkerIcon(int zoomLevel);

    Pair<Float, Float> getAnchor();

    BitmapDescriptor getFocusedMarkerIcon();

    LatLng getMarkerPosition();


    String getMarkerTitle();

    /**
     * Ranking score
     */
    Long getHotScore();

    /**
     * Ranking score
     */
    Long getLatestScore();

    ItemType getItemType();

    int getCount();

    /**
     * Majority is mutable through setMajority, unlike most of what the interface exposes.
     */
    Majority getMajority();
    void setMajority(Majority majority);

    enum SortingCriteria
    {
        Hottest(1), Latest(2);

        /**
         * Code 1 maps to Hottest; 2 and any other value, including 0 or negatives, map to Latest.
         */
        public static SortingCriteria fromCode(int code)
        {
            switch (code)
            {
                case 1:
                    return Hottest;
                case 2:
                default:
                    return Latest;
            }
        }

        private int code;
        SortingCriteria(int code)
        {
            this.code = code;
        }

        /**
         * Builds a new comparator on each call. Negating Long.compareTo puts larger scores first.
         * For example, hot scores 5 and 3 give -(1) = -1, so the 5 item sorts ahead. Both scores
         * are unboxed by compareTo, so a null score throws.
         */
        public Comparator<MapItem> getComparator()
        {
            Comparator<MapItem> comparator;

            switch (this)
            {
                case Hottest:
                    comparator = new Comparator<MapItem>()
                    {
                        @Override
                        public int compare(MapItem o1, MapItem o2)
                        {
                            // Hottest orders by hot score and only uses the latest score to break
                            // ties.
                            int compared = -o1.getHotScore().compareTo(o2.getHotScore());

                            if (compared == 0)
                            {
                                compared = -o1.getLatestScore().compareTo(o2.getLatestScore());
                            }

                            return compared;
                        }
                    };
                    break;

                case Latest:
                default:
                    comparator = new Comparator<MapItem>()
                    {
                        @Override
                        public int compare(MapItem o1, MapItem o2)
                        {
                            // Latest reverses the keys: the latest score decides first and the hot
                            // score breaks ties.
                            int compared = -o1.getLatestScore().compareTo(o2.getLatestScore());

                            if (compared == 0)
                            {
                                compared = -o1.getHotScore().compareTo(o2.getHotScore());
                            }

                            return compared;
                        }
                    };
                    break;
            }

            return comparator;
        }

        public int getCode()
        {
            return code;
        }

    }

    /**
     * Holds the Activity so that it can inflate the placeholder layout when the map asks for an
     * info window.
     */
    class EmptyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        Activity activity;

        public EmptyInfoWindowAdapter(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            ErrorHandler.logDebug(MapItem.TAG, "getInfoWindow of: " +marker.getData());

            // Checks the type of the data attached to the marker. Markers carrying other data get
            // null, which lets the map fall back to getInfoContents and then to its default
            // window.
            if (marker.getData() instanceof MapItem)
            {
                ErrorHandler.logDebug(MapItem.TAG, "it is kind of mapItem");
                // Inflated with no parent, because the map places the returned view itself.
                // Returning a non-null view replaces the whole info window with this layout.
                return activity.getLayoutInflater().inflate(R.layout.mapinfo_dummy, null);
            }
            else
            {
                return null;
            }
        }

        @Override
        public View getInfoContents(Marker marker) {
            ErrorHandler.logDebug(MapItem.TAG, "getInfoContents of: " +marker.getData());
            // Always null, so markers that reach this point get the map's default info window
            // contents.
            return null;
        }
    }
}
