/*
 * The Gson shape of one place: its name, its formatted address, and geometry.location holding lat
 * and lng. Each field maps to the JSON key of the same name.
 */
package com.welvotec.welvotec.model.googlePlace;

import com.google.gson.annotations.SerializedName;

/**
 * One result of the Google Places Text Search web API.
 */
public class GooglePlace {

    public static class Geometry {
        @SerializedName("location") public Location location;
    }

    public static class Location {
        @SerializedName("lat") public double lat;
        @SerializedName("lng") public double lng;
    }

    @SerializedName("name") public String name;
    @SerializedName("formatted_address") public String formatted_address;
    @SerializedName("geometry") public Geometry geometry;
}
