/*
 * Represents one square of the standard Web Mercator zoom/x/y tile grid, where each zoom level
 * splits the world into 2^zoom columns and rows, with x counting east from longitude -180 and y
 * counting south from the top edge. The static getTileX and getTileY project a LatLng onto that
 * grid, and getTouchedMapTiles uses them to list the tiles covering a box. The instance methods
 * run the inverse projection to get the corners, outline and center. Tiles travel through Gson by
 * their serialized names and between Android components as a Parcelable.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapTile implements Parcelable {


  @SerializedName(value = "zoom") private int zoom;

  @SerializedName(value = "x") private int x;
  @SerializedName(value = "y") private int y;

  public MapTile(int zoom, int x, int y) {
    this.zoom = zoom;
    this.x = x;
    this.y = y;
  }

  public MapTile(int zoom, LatLng point) {
    int xTile = getTileX(point, zoom);
    int yTile = getTileY(point, zoom);
    this.zoom = zoom;
    this.x = xTile;
    this.y = yTile;
  }

  public int getZoom() {
    return zoom;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Tile rows grow southward, so the south-west corner comes from the bottom edge (y + 1) and the
   * north-east corner from the top edge (y).
   */
  public LatLngBounds getBound() {
    LatLng southWestPoint = getSouthWest();
    LatLng northEastPoint = getNorthEast();
    LatLngBounds bounds = new LatLngBounds(southWestPoint, northEastPoint);

    return bounds;
  }

  /**
   * Uses the same edge formulas as getSouthWest and getNorthEast, and returns the corners in the
   * order north-west, south-west, south-east, north-east, so joining the last point back to the
   * first closes the outline.
   */
  public List<LatLng> getBoundPoints() {
    double n = Math.pow(2.0, zoom);
    double sLat = Math.atan(Math.sinh(Math.PI * (1.0 - (2.0 * (this.y + 1)) / n))) * 180.0 / Math.PI;
    double wLon = 360 * (this.x / n) - 180;
    double nLat = Math.atan(Math.sinh(Math.PI * (1.0 - (2.0 * this.y) / n))) * 180.0 / Math.PI;
    double eLon = 360 * ((this.x + 1) / n) - 180;

    LatLng swLatLng = new LatLng(sLat, wLon);
    LatLng seLatLng = new LatLng(sLat, eLon);
    LatLng neLatLng = new LatLng(nLat, eLon);
    LatLng nwLatLng = new LatLng(nLat, wLon);

    List<LatLng> points = new ArrayList<>();

    points.add(nwLatLng);
    points.add(swLatLng);
    points.add(seLatLng);
    points.add(neLatLng);
    return points;
  }

  /**
   * minY comes from the north-east corner and maxY from the south-west corner because rows are
   * numbered from the north. At zoom 1, a box from (-10, -10) to (10, 10) gives columns 0 to 1 and
   * rows 0 to 1, so four tiles are added column by column. If the box crosses the 180th meridian,
   * minX exceeds maxX and the list comes back empty.
   */
  public static ArrayList<MapTile> getTouchedMapTiles(int zoom, LatLng swLatLng, LatLng neLatLng) {
    int minX = getTileX(swLatLng, zoom);
    int minY = getTileY(neLatLng, zoom);
    int maxX = getTileX(neLatLng, zoom);
    int maxY = getTileY(swLatLng, zoom);

    ArrayList<MapTile> tiles = new ArrayList<>();

    for (int i = minX; i <= maxX; ++i) {
      for (int j = minY; j <= maxY; ++j) {
        MapTile tile = new MapTile(zoom, i, j);
        tiles.add(tile);
      }
    }

    return tiles;
  }


  public static int getTileX(LatLng point, int zoom) {
    Double lng = point.longitude;
    Double n = Math.pow(2.0, zoom);
    Double x = n * ((lng + 180.0) / 360.0);
    // Points west of -180 would give a negative column, so the value is floored and then held at
    // 0.
    x = Math.max(Math.floor(x),0);

    return x.intValue();
  }

  public static int getTileY(LatLng point, int zoom) {
    Double lat = point.latitude;
    Double n = Math.pow(2.0, zoom);
    Double sec = 1.0 / Math.cos(Math.toRadians(lat));
    // ln(tan φ + sec φ) is the Mercator-projected latitude. Dividing by π and rescaling maps the
    // north edge to 0 and the south edge to n, so latitude 0 at zoom 2 gives row 2.
    Double y = n * ((1.0 - ((Math.log(Math.tan(Math.toRadians(lat)) + sec)) / Math.PI)) / 2.0);
    y = Math.max(Math.floor(y), 0);

    return y.intValue();
  }

  /**
  *
  * Offset Calculation
  *
   */
  public LatLng getCenter() {
    return new LatLng(getCenterLatitude(), getCenterLongitude());
  }


  public LatLng getSouthWest() {
    double n = Math.pow(2.0, this.zoom);
    // The edge latitude is atan(sinh(π(1 - 2y/n))). At zoom 1, tile (0, 0) gives latitude 0 and
    // longitude -180 here, and about 85.05 and 0 for its north-east corner.
    double y = (this.y + 1) * 2;
    double lat = Math.atan(Math.sinh(Math.PI * (1 - y / n))) * 180.0 / Math.PI;
    double lon = this.x / n * 360.0 - 180.0;

    LatLng loc = new LatLng(lat, lon);
    return loc;
  }

  public LatLng getNorthEast() {
    double n = Math.pow(2.0, this.zoom);
    double y = this.y * 2;
    double lat = Math.atan(Math.sinh(Math.PI * (1 - y / n))) * 180.0 / Math.PI;
    double lon = (this.x + 1) / n * 360.0 - 180.0;

    LatLng loc = new LatLng(lat, lon);
    return loc;
  }


  public float getCenterLatitude() {
    double n = Math.pow(2.0, this.zoom);
    // Half a row below the top edge is the middle in projected space, which is not the degree
    // midpoint between the two edge latitudes.
    double y = (this.y + 0.5) * 2.0;
    double lat = Math.atan(Math.sinh(Math.PI * (1 - y / n))) * 180.0 / Math.PI;

    return (float) lat;
  }

  public float getCenterLongitude() {
    double n = Math.pow(2.0, this.zoom);
    double lon = (this.x + 0.5) / n * 360.0 - 180.0;

    return (float) lon;
  }


  /**
  *
  * Serialization
  *
   */
  @Override
  public int describeContents() {
      return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here must match the reading constructor, which reads zoom, x and y back in
    // that sequence.
    dest.writeInt(this.zoom);
    dest.writeInt(this.x);
    dest.writeInt(this.y);
  }

  MapTile(Parcel in) {
    this.zoom = in.readInt();
    this.x = in.readInt();
    this.y = in.readInt();
  }

  public static final Parcelable.Creator<MapTile> CREATOR = new Parcelable.Creator<MapTile>() {
    public MapTile createFromParcel(Parcel source) {
      return new MapTile(source);
    }
    public MapTile[] newArray(int size) {
      return new MapTile[size];
    }
  };


  /**
  *
  * Override Functions
  *
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MapTile mapTile = (MapTile) o;

    if (x != mapTile.x) return false;
    if (y != mapTile.y) return false;
    if (zoom != mapTile.zoom) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = zoom;
    result = 31 * result + x;
    result = 31 * result + y;
    return result;
  }

  @Override
  public String toString() {
        return "MapTile{" +
                "zoom=" + zoom +
                ", x=" + x +
                ", y=" + y +
                '}';
  }


  /**
   * Only the column and row are written, so tiles at different zooms can give the same text.
   */
  public String toCSV() {
    return x + "," + y;
  }

}
