/*
 * A Gson-mapped record of a saved place, whose serialized names match the keys of the
 * favorite-places JSON. A place built with the constructor has no address, and only its name can
 * be changed afterwards. getLatLng builds a map position from the stored coordinates.
 */
package com.welvotec.welvotec.model.domain;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A place the user saved. FavoritePlaces orders and de-duplicates these by place ID.
 */
public class FavoritePlace {
    @SerializedName("placeId") private Long placeId;
    @SerializedName("placeName") private String placeName;
    @SerializedName("placeAddress") private String placeAddress;
    @SerializedName("placeLatitude") private Double placeLatitude;
    @SerializedName("placeLongitude") private Double placeLongitude;

    /**
     * The double arguments are boxed on assignment, so a place built here never has null
     * coordinates.
     */
    public FavoritePlace(Long placeId, String placeName, double placeLatitude, double placeLongitude) {
        this.placeId = placeId;
        this.placeName = placeName;
        this.placeLatitude = placeLatitude;
        this.placeLongitude = placeLongitude;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public Double getPlaceLatitude() {
        return placeLatitude;
    }

    public Double getPlaceLongitude() {
        return placeLongitude;
    }

    public LatLng getLatLng() {
        // Both coordinates are unboxed, so a place deserialized without them throws
        // NullPointerException here.
        return new LatLng(placeLatitude, placeLongitude);
    }
}
