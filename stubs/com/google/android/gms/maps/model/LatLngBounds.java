// Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model): a latitude range plus a
// longitude range that may cross the antimeridian (west > east).
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps' LatLngBounds, this stub does not implement Parcelable.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && lngInRange(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = point.longitude;
        if (!lngInRange(west, east, lng)) {
            // grow on the side that needs the smaller step
            if (eastwardGap(lng, west) < eastwardGap(east, lng)) {
                west = lng;
            } else {
                east = lng;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
        return new LatLng(lat, lng);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    static boolean lngInRange(double west, double east, double lng) {
        return west <= east ? (lng >= west && lng <= east) : (lng >= west || lng <= east);
    }

    /** Degrees travelled going east from one longitude to another, in [0, 360). */
    static double eastwardGap(double from, double to) {
        return ((to - from) % 360.0 + 360.0) % 360.0;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!lngInRange(west, east, lng)) {
                if (eastwardGap(lng, west) < eastwardGap(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
