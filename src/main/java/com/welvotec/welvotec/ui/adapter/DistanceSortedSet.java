package com.welvotec.welvotec.ui.adapter;

import com.androidmapsextensions.geo.LatLngUtils;
import com.welvotec.welvotec.model.domain.MapItem;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * Set of map items ordered by distance from one reference item, with identity deciding ties and
 * equality.
 */
class DistanceSortedSet extends TreeSet<MapItem> {

    /**
     * Zero counts as positive, so an item at the same longitude sorts on the east side.
     */
    static int sign(double x) { return x >= 0 ? 1 : -1; }

    /**
     * Orders items along a signed distance: items west of the reference get negative distances, so
     * west and east items fall on opposite sides of zero.
     */
    private static Comparator<MapItem> signedDistanceComparator(final MapItem userRequest) {
        return new Comparator<MapItem>() {
            @Override
            public int compare(MapItem item1, MapItem item2) {
                float distance1 = LatLngUtils.distanceBetween(userRequest.getMarkerPosition(), item1.getMarkerPosition());
                float distance2 = LatLngUtils.distanceBetween(userRequest.getMarkerPosition(), item2.getMarkerPosition());
                double relativeLongitude1 = item1.getMarkerPosition().longitude - userRequest.getMarkerPosition().longitude;
                double relativeLongitude2 = item2.getMarkerPosition().longitude - userRequest.getMarkerPosition().longitude;
                float signedDistance1 = distance1 * sign(relativeLongitude1);
                float signedDistance2 = distance2 * sign(relativeLongitude2);
                // Identity breaks ties so two items at the same signed distance are not treated as
                // duplicates.
                return signedDistance1 == signedDistance2 ? item1.getIdentity().compareTo(item2.getIdentity())
                        : Float.compare(signedDistance1, signedDistance2);
            }
        };
    }

    public DistanceSortedSet(final MapItem userRequest) {
        super(new Comparator<MapItem>() {
            // Same identity means equal; otherwise order by distance, falling back to identity order
            @Override
            public int compare(MapItem lhs, MapItem rhs) {
                // Equal identity returns zero before any distance work. An item re-added with a new
                // position is found only where its old distance put it, so remove goes by identity.
                int r = lhs.getIdentity().compareTo(rhs.getIdentity());
                if(r == 0) return 0;
                int distanceCompare = Float.compare(LatLngUtils.distanceBetween(userRequest.getMarkerPosition(), lhs.getMarkerPosition()),
                        LatLngUtils.distanceBetween(userRequest.getMarkerPosition(), rhs.getMarkerPosition()));
                if (distanceCompare != 0) return distanceCompare;
                return r;
            }
        });
    }

    /**
     * Removes the held item with the same identity, wherever its position at the time it was added
     * put it in the order.
     */
    @Override
    public boolean remove(Object o) {
        for (MapItem held : this) {
            if (held.getIdentity().equals(((MapItem) o).getIdentity())) return super.remove(held);
        }
        return false;
    }

}
