// Stands in for Play services' com.google.android.gms.location.LocationListener: receives the fixes
// asked for with FusedLocationProviderApi.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
