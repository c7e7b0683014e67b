package com.welvotec.welvotec.util;

import android.graphics.Point;
import android.location.Location;
import android.util.Pair;

import com.androidmapsextensions.geo.LatLngUtils;
import com.androidmapsextensions.Marker;
import com.welvotec.welvotec.model.domain.MapTile;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for map bounds, tile indices and distances. Latitudes are clamped to plus or
 * minus 85 and longitudes wrap at plus or minus 180.
 */
public class MapUtils {
    private static final double MIN_LATITUDE = -85;
    private static final double MAX_LATITUDE = 85;
    
    /**
     * Grows each side of the bounds by ratio times that side's span. A ratio of zero or below -1
     * returns the bounds unchanged.
     */
    public static LatLngBounds buffer (LatLngBounds boundary, double ratio) {
        if (ratio < -1 || ratio == 0) {
            return boundary;
        }
        double south = boundary.southwest.latitude;
        double north = boundary.northeast.latitude;
        double west = boundary.southwest.longitude;
        double east = boundary.northeast.longitude;
        double widthRatio = Math.abs(east - west);
        // A longitude span of 180 or more is taken as the complement of 360. For example, west 170
        // and east -170 give a span of 340, which is treated as 20.
        if(widthRatio < 180) {
            widthRatio = widthRatio * ratio;
        } else {
            widthRatio = (360-widthRatio) * ratio;
        }
        double heightRatio = (north - south) * ratio;
        double newSouth = goSouth(south, heightRatio);
        double newNorth = goNorth(north, heightRatio);
        double newWest = goWest(west, widthRatio);
        double newEast = goEast(east, widthRatio);

        // The two new corners are passed as southwest and northeast, so a box whose east edge
        // wrapped past 180 keeps its west-to-east span.
        boundary = new LatLngBounds(
                new LatLng(Math.min(newSouth, newNorth), newWest),
                new LatLng(Math.max(newSouth, newNorth), newEast));
        return boundary;
    }

    /** go West, wrapping around at -180 */
    public static double goWest (double longitude, double num) {
        if ((longitude - num) < -180) {
            return (360 + (longitude - num));
        } else {
            return (longitude - num);
        }
    }
    
    /** go East, wrapping around at 180 */
    public static double goEast (double longitude, double num) {
        if ((longitude + num) > 180) {
            return ((longitude + num) - 360);
        } else {
            return (longitude + num);
        }
    }

    /** go North, capped at the maximum latitude */
    public static double goNorth (double latitude, double num) {
        return Math.min(latitude + num, MAX_LATITUDE);
    }
    
    /** go South, capped at the minimum latitude */
    public static double goSouth (double latitude, double num) {
        return Math.max(latitude - num, MIN_LATITUDE);
    }

    /** Return the minX, minY, maxX, maxY tiles' coordinate of certain level */
    public static ArrayList<Integer> getTileConveter(int x, int y, int offset, int level) {
        ArrayList<Integer> tileRegion = new ArrayList<>();
        // get the left-top to right-bottom
        int lastTile = (int) Math.pow(2, level) - 1;
        // The number of tiles at this level that one tile at level minus offset covers. For
        // example, level 5 with offset 2 gives 8.
        int regionLevel = (int) Math.pow(2, level - offset);
        int minX = (x - 1) * regionLevel;
        int minY = (y - 1) * regionLevel;
        // The region spans the given tile and one neighbour on each side. For example, x 2 with
        // regionLevel 8 gives minX 8 and maxX 31.
        int maxX = (x + 1) * regionLevel + (regionLevel - 1);
        int maxY = (y + 1) * regionLevel + (regionLevel - 1);
        // X wraps around the map, so out-of-range values are mapped back through lastTile. Y is
        // only clamped to 0 and lastTile.
        minX = minX < 0 ? lastTile + 1 + minX : minX;
        minY = minY < 0 ? 0 : minY;
        maxX = maxX > lastTile ? maxX - lastTile - 1 : maxX;
        maxY = maxY > lastTile ? lastTile : maxY;
        
        tileRegion.add(minX);
        tileRegion.add(minY);
        tileRegion.add(maxX);
        tileRegion.add(maxY);
        return tileRegion;
    }

    public static boolean equalPractically(double lat1, double lng1, double lat2, double lng2, float zoom) {
        double distance = Math.sqrt(Math.pow(lat1 - lat2, 2) + Math.pow(lng1 - lng2, 2));
        // The range doubles for every zoom step below 21. For example, zoom 19 gives 4 and zoom 21
        // gives 1.
        double actualRange = Math.pow(2, 21.0 - zoom);
        double meterPerMile = 1000;
        distance = distance / actualRange * meterPerMile;
        // True when the scaled planar degree distance is at most 0.025. At zoom 21 that means
        // about 0.000025 degrees.
        return (distance <= 0.025);
    }
    
    public static boolean equalPractically (LatLng l1, LatLng l2, float zoom) {
        return equalPractically(l1.latitude, l1.longitude, l2.latitude, l2.longitude, zoom);
    }
    
    /**
     * Compares both corners at a fixed zoom of 19.
     */
    public static boolean equalPractically (LatLngBounds b1, LatLngBounds b2) {
        return equalPractically(b1.northeast, b2.northeast, 19.0f) &&
                equalPractically(b1.southwest, b2.southwest, 19.0f);
    }
    
    private static double getSignigicantFigure (double doubleValue) {
        double result = Math.round(doubleValue*10000.0)/10000.0;
        return result;
    }
    
    public static String removeScientificNotation (float floatValue) {
        // The US locale forces a '.' decimal separator whatever the device locale is. The pattern
        // allows at most five fraction digits and never uses exponent form.
        return new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US)).format(floatValue);
    }
 
    /** given a point and a radius, return a bound. */
    public static LatLngBounds getBound(Location a, double radius) {
        // The corners are placed radius times root 2 away along the diagonals, so each side of the
        // box lies radius from the point. The distance is in kilometres.
        double distance = Math.sqrt(2) * radius;
        LatLng southWest = getDistanceFromPoint(a, distance, 135);
        LatLng northEast = getDistanceFromPoint(a, distance, 315);
        LatLngBounds bound = LatLngBounds.builder().include(southWest).include(northEast).build();
        return bound;
    }
    
    /** given a point, a distance and a bearing, return a point that many kilometers in the direction away from the given point.
     * The Set of points that distance away from the given point create a circle or a square in the longitute and 
     * latitude system*/
    private static LatLng getDistanceFromPoint(Location center, double radius, double bearing) {
        // Converts kilometres to an angular distance using a mean Earth radius of 6371 km.
        double distance = radius / 6371.0;
        bearing = Math.toRadians(bearing);
        double lat = Math.toRadians(center.getLatitude());
        double lon = Math.toRadians(center.getLongitude());
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(distance) + Math.cos(lat) * Math.sin(distance) * Math.cos(bearing));
        double lon2 = lon + Math.atan2(
                Math.sin(bearing) * Math.sin(distance) * Math.cos(lat),
                Math.cos(distance) - Math.sin(lat) * Math.sin(lat2));
        // Normalises the longitude into the range from -pi up to pi, so the result never goes past
        // plus or minus 180 degrees.
        lon2 = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI;
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
    
    /** Get the level on the tile system */
    public static int getUpdateZoomLevel(float currentlevel) {
        int updateLevel = 5;
        if (currentlevel >= 19) {
            updateLevel = 19;
        } else if (currentlevel >= 17) {
            updateLevel = 17;
        } else if (currentlevel >= 15) {
            updateLevel = 15;
        } else if (currentlevel >= 13) {
            updateLevel = 13;
        } else if (currentlevel >= 11) {
            updateLevel = 11;
        } else if (currentlevel >= 9) {
            updateLevel = 9;
        }
        return updateLevel;
    }
    
    public static LatLngBounds extendViewportToTileBoundary(LatLngBounds viewport, int zoom) {
        //get tile of southwest and northeast corner
        MapTile swTile = new MapTile(zoom, viewport.southwest);
        MapTile neTile = new MapTile(zoom, viewport.northeast);
        // Widens the viewport to the outer edges of the tiles that contain its two corners.
        viewport = LatLngBounds.builder().include(swTile.getSouthWest()).include(neTile.getNorthEast()).build();
        return viewport;
    }
    
    public static List<MapTile> takeMapTilesCoveringWholeViewport (LatLngBounds viewport, int zoom) {
        List<MapTile> mapTileList = MapTile.getTouchedMapTiles(zoom, viewport.southwest, viewport.northeast);
        return mapTileList;
    }
    
    /**
     * Picks at most 2 by 2 tiles around the viewport center and returns the top-left and
     * bottom-right tiles.
     */
    public static Pair<MapTile, MapTile> take4MapTilesCoveringViewport (LatLngBounds viewport, LatLng center, int zoom) {
        ErrorHandler.logDebug("MapUtil", "take4MapTile from: " + viewport);
        LatLng northWestPoint = new LatLng(viewport.northeast.latitude, viewport.southwest.longitude);
        LatLng southEastPoint = new LatLng(viewport.southwest.latitude, viewport.northeast.longitude);
        MapTile NWtile = new MapTile(zoom, northWestPoint);
        MapTile SEtile = new MapTile(zoom, southEastPoint);
        MapTile centerTile = new MapTile(zoom, center);
        ErrorHandler.logDebug("MapUtil", "take4MapTile northWestTile: " + NWtile);
        ErrorHandler.logDebug("MapUtil", "take4MapTile southEastTile: " + SEtile);
        ErrorHandler.logDebug("MapUtil", "take4MapTile centerTile: " + centerTile);
        ErrorHandler.logDebug("MapUtil", "take4MapTile center of centerTile: " + centerTile.getCenter());
        ErrorHandler.logDebug("MapUtil", "take4MapTile center of viewport: " + viewport.getCenter());
        MapTile leftTop;
        MapTile rightBottom;
        int leftTileX;
        int rightTileX;
        int topTileY;
        int bottomTileY;
        // Despite its name, this holds the tile-row span from the northwest tile to the southeast
        // tile. Y grows southward.
        int distanceXOfCenterTileToViewportCenter = SEtile.getY() - NWtile.getY();
        // When the viewport covers fewer than 3 columns, those columns are used as they are.
        // Otherwise two columns are picked around the center, wrapping at the antimeridian.
        if (getNumOfTileX(NWtile.getX(), SEtile.getX(), zoom) < 3) {//if num of tile when go from northwest to southeast is less than 3
            //included total x direction of viewport is fewer than 3 tiles
            leftTileX = NWtile.getX();
            rightTileX = SEtile.getX();
        } else {
            boolean isViewportCenterTileOnRightSideOfStartPointOfCenterTile = false;
            if (center.longitude > centerTile.getCenter().longitude) {//if viewport center is on the right side of the center of center tile 
                isViewportCenterTileOnRightSideOfStartPointOfCenterTile = true;
            }
            if (isViewportCenterTileOnRightSideOfStartPointOfCenterTile) {
                //included x direction is start from center tile and its east neighbour;
                leftTileX = centerTile.getX();
                rightTileX = goEastTileX(centerTile.getX(), zoom);
            } else {
                //included x direction is start from center tile and its west neighbour;
                leftTileX = goWestTileX(centerTile.getX(), zoom);
                rightTileX = centerTile.getX();
            }
        }
        
        // When the row difference is below 2, all the rows are used. Otherwise the center row is
        // used along with its neighbour above or below.
        if (distanceXOfCenterTileToViewportCenter < 2) {
            //included total y direction of viewport is fewer than 3 tiles
            topTileY = NWtile.getY();
            bottomTileY = SEtile.getY();
        } else {
            boolean isViewportCenterTileOnBottomSideOfStartPointOfCenterTile = false;
            if (center.latitude > centerTile.getCenter().latitude) {//if viewport center is above the center of center tile
                isViewportCenterTileOnBottomSideOfStartPointOfCenterTile = true;
            }
            if (isViewportCenterTileOnBottomSideOfStartPointOfCenterTile) {//center tile and the tile above it are included 
                // Y does not wrap, so on row 0 this can give -1.
                topTileY = centerTile.getY() - 1;
                bottomTileY = centerTile.getY();
            } else {//center tile and the tile below it are included
                topTileY = centerTile.getY();
                bottomTileY = centerTile.getY() + 1;
            }
        }
        leftTop = new MapTile (zoom, leftTileX, topTileY);
        rightBottom = new MapTile (zoom, rightTileX, bottomTileY);
        ErrorHandler.logDebug("MapUtil", "take4MapTile final leftTop: " + leftTop);
        ErrorHandler.logDebug("MapUtil", "take4MapTile final rightBottom: " + rightBottom);
        return Pair.create(leftTop, rightBottom);
    }
    
    /**this method only count positive number of x1 to x2 piled up in honeycomb way
     * for example, x1 = 0, x2 = 2, the result should be 3*/
    private static int getNumOfTileX(int x1, int x2, int zoom) {
        int numOfTileX = x2 - x1;
        // A negative difference means the range crosses from the last column back to 0. For
        // example, at zoom 2 with x1 3 and x2 0, the result is 0 + 1 + 1 = 2.
        if (numOfTileX < 0) {//ex: from x1 start to go to x2, has to cross the bounder point
            int regionLevel = (int) Math.pow(2, zoom);
            int lengthFromX1ToEnd = regionLevel - x1 - 1;
            int lengthFromStartToX2 = x2 + 1;
            numOfTileX = lengthFromX1ToEnd + lengthFromStartToX2 + 1;
        } else {
            numOfTileX += 1;
        }
        return numOfTileX;
    }
    
    /**Everytime call this method, it will make the tile x go west 1 cell in honeycomb way*/
    private static int goWestTileX(int x1, int zoom) {
        int regionLevel = (int) Math.pow(2, zoom);
        int lastTileInMap = regionLevel - 1;
        if (x1 == 0) {
            x1 = lastTileInMap;
        } else {
            x1 = x1 - 1;
        }
        return x1;
    }
    

    /**Everytime call this method, it will make the tile x go east 1 cell in honeycomb way*/
    private static int goEastTileX(int x1, int zoom) {
        int regionLevel = (int) Math.pow(2, zoom);
        int lastTileInMap = regionLevel - 1;
        if (x1 == lastTileInMap) {
            x1 = 0;
        } else {
            x1 = x1 + 1;
        }
        return x1;
    }
    
   
    public static double distance(Point a, Point b) {
        return Math.sqrt(Math.pow((a.x-b.x), 2) + Math.pow((a.y-b.y), 2));
    }
    
    /**
     * This is a planar distance in degrees, not metres, and it ignores longitude wrap.
     */
    public static double distance(double lat1, double long1, double lat2, double long2) {
        return Math.sqrt(Math.pow((lat1 - lat2), 2) + Math.pow((long1 - long2), 2));
    }
    
    public static double distance(LatLng a, LatLng b) {
        return LatLngUtils.distanceBetween(a, b);
    }
    
    public static double distanceSquare(Marker a, Marker b) {
        return (Math.pow(a.getPosition().latitude - b.getPosition().latitude, 2) + Math.pow(a.getPosition().longitude - b.getPosition().longitude, 2));
    }
    
    public static double distanceSquare(LatLng a, LatLng b) {
        return (Math.pow(a.latitude - b.latitude, 2) + Math.pow(a.longitude - b.longitude, 2));
    }
    
    /**Return the location(longtitude, latitude) on Earth that is few kilometer from the given location */
    public static LatLng getPointFarFrom(LatLng oriPoint, float distance, double bearing) {
		double radius = 6371.0;
		double latitude = Math.toRadians(oriPoint.latitude);
		double longitude = Math.toRadians(oriPoint.longitude);
		bearing = Math.toRadians(bearing);
		
		double lat2 = Math.asin( Math.sin(latitude) * Math.cos(distance/radius) + 
				Math.cos(latitude) * Math.sin(distance/radius) * Math.cos(bearing) );
		// Unlike getDistanceFromPoint, this leaves the longitude unnormalised, so it may fall
		// outside plus or minus 180 degrees. The distance is in kilometres.
		double lon2 = longitude + Math.atan2(Math.sin(bearing) * Math.sin(distance/radius) * Math.cos(latitude), 
				Math.cos(distance/radius) - Math.sin(latitude) * Math.sin(lat2));
		return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
		
	}

}
