/*
 * Holds a latitude/longitude pair as Floats and converts it to map tile column and row indices at
 * a given zoom, using the Web Mercator tile formula.
 */
package com.welvotec.welvotec.model.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable
{
    @SerializedName("latitude") private Float latitude;
    @SerializedName("longitude") private Float longitude;
    
    
    /**
     * Arguments come longitude first, then latitude, the reverse of the field order; swapping them
     * silently transposes the point.
     */
    public Location(Float _longitude, Float _latitude)
    {
        this.latitude = _latitude;
        this.longitude = _longitude;
    }

    /**
     * double 값을 받아 float로 변환하는 생성자
     * @param _longitude
     * @param _latitude
     */
    public Location(Double _longitude, Double _latitude)
    {
        // Unboxes both arguments, so null throws NullPointerException; precision is reduced to
        // float.
        this.latitude = _latitude.floatValue();
        this.longitude = _longitude.floatValue();
    }
    
    public Float getLatitude()
    {
        return latitude;
    }

    public Float getLongitude()
    {
        return longitude;
    }

    public int getTileIndex_X(int zoom) {
        final Double n = Math.pow(2, zoom);
        // Maps longitude onto 0..1 across the world width. Worked case: zoom 2 gives n = 4, and
        // longitude 0 gives 0.5, so floor(4 × 0.5) = 2.
        final float lon = (longitude + 180f) / 360f;
        return Double.valueOf(Math.floor(n * lon)).intValue();
    }

    public int getTileIndex_Y(int zoom) {
        final Double n = Math.pow(2, zoom);
        final Double latRad = Math.toRadians(latitude);
        final Double secant = 1d / Math.cos(latRad);
        // At latitude 0, tan is 0 and the secant is 1, so the log term is 0 and the row is floor(n
        // / 2); at zoom 2 that is 2. Points further north give smaller rows.
        return Double.valueOf(Math.floor(n * (1d - (Math.log(Math.tan(latRad) + secant) / Math.PI))/ 2d)).intValue();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        if (latitude != null ? !latitude.equals(location.latitude) : location.latitude != null) return false;
        return !(longitude != null ? !longitude.equals(location.longitude) : location.longitude != null);

    }

    @Override
    public String toString()
    {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
