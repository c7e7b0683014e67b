// Stands in for Play services' com.google.android.gms.location.LocationServices: the location API
// name for GoogleApiClient.Builder.addApi and the fused provider, which hands on to LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
