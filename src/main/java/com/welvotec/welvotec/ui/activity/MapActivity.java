/*
 * Lists the map operations that an implementing activity must offer: showing a Burble or opening
 * its detail, focusing on a map item, zooming to a position, drawing a marker for a favorite or
 * Google place and moving to it, and reading the current center and zoom.
 */
package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.google.android.gms.maps.model.LatLng;

public interface MapActivity {
  public void showLinkedBurble(Burble burble);
  public void goToBurbleDetail(Burble burble);
  public void focusTo(MapItem mapItem);
  public void zoomTo(LatLng latLng);
  public void drawPlaceMarkerAndGo(FavoritePlace favoritePlace);
  public void drawPlaceMarkerAndGo(GooglePlace googlePlace);
  public LatLng getCurrentCenter();
  public float getCurrentZoom();
}
