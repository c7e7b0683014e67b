/*
 * One test follows MapModel's map state, sorting and reference streams through subscription and
 * changes. The other pins down when two MapReference values count as equal. Both streams feed one
 * list, and its order shows each subscriber gets the current value on subscribing and every later
 * change at once, without idling a looper.
 */
package com.welvotec.welvotec.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/** The map's shared state as MainActivity, MapFragmentMain and MapItemListFragment subscribe to it (a new model starts at the user's last location, so it needs the app). */
@RunWith(RobolectricTestRunner.class)
public class MapModelTest {

    @Test
    public void subscribersSeeCurrentValueThenChanges() {
        MapModel model = new MapModel();
        final List<Object> seen = new ArrayList<>();
        Action1<Object> record = new Action1<Object>() {
            @Override
            public void call(Object value) {
                seen.add(value);
            }
        };
        // Map state is subscribed before sorting, which is why Burble precedes Latest in the
        // expected list.
        model.getMapStateBehavior().subscribe(record);
        model.getSortingCriteriaBehavior().subscribe(record);
        // the burble map, latest first, until the user changes it
        assertEquals(Arrays.<Object>asList(MapModel.MapState.Burble, MapItem.SortingCriteria.Latest), seen);

        model.changeMapState(MapModel.MapState.Avatar);
        model.changeSortingCriteria(MapItem.SortingCriteria.Hottest);
        // The list grows during the change calls themselves, so delivery is synchronous on the
        // calling thread.
        assertEquals(Arrays.<Object>asList(MapModel.MapState.Burble, MapItem.SortingCriteria.Latest,
                MapModel.MapState.Avatar, MapItem.SortingCriteria.Hottest), seen);
        assertEquals(MapModel.MapState.Avatar, model.getCurrentMapState());
        assertEquals(MapItem.SortingCriteria.Hottest, model.getCurrentSortingCriteria());

        // MapFragmentMain.initMap blocks on the first reference: there is one before any camera
        assertEquals(model.getCurrentMapReference(), model.getMapReferenceBehavior().first().toBlocking().first());

        // a burble opened from outside: back to the burble map, at the burble
        MapModel.MapReference atBurble = new MapModel.MapReference(new LatLng(37.5, 127.0));
        // Changing the context to the burble state with a reference both switches the state and
        // makes that reference the current one.
        model.changeMapContext(new MapModel.MapContext(MapModel.MapState.Burble, Optional.<Burble>absent()), Optional.of(atBurble));
        assertEquals(MapModel.MapState.Burble, model.getCurrentMapState());
        // toBlocking().first() waits for a value; it returns at once here because a current
        // reference is held.
        assertEquals(atBurble, model.getMapReferenceBehavior().first().toBlocking().first());
    }

    @Test
    public void referencesAreEqualForTheSameCenterZoomAndQuery() {
        LatLng center = new LatLng(37.5, 127.0);
        LatLngBounds viewport = new LatLngBounds(new LatLng(37.4, 126.9), new LatLng(37.6, 127.1));
        LatLngBounds wider = new LatLngBounds(new LatLng(37.3, 126.8), new LatLng(37.7, 127.2));
        // Only center, zoom and query decide equality: the viewport and the last flag are ignored,
        // and a null query counts as the empty one.
        MapModel.MapReference automatic = new MapModel.MapReference(viewport, center, 12f, "", false);

        // MapFragmentMain's auto refresh loads again only for a reference that is not equal
        assertEquals(automatic, new MapModel.MapReference(wider, center, 12f, null, true));
        // Equal values must hash alike for hash-based collections; this checks it where viewport,
        // query and flag differ.
        assertEquals(automatic.hashCode(), new MapModel.MapReference(wider, center, 12f, null, true).hashCode());
        // A latitude shift of 0.01 is enough to make references differ.
        assertNotEquals(automatic, new MapModel.MapReference(viewport, new LatLng(37.51, 127.0), 12f, "", false));
        assertNotEquals(automatic, new MapModel.MapReference(viewport, center, 13f, "", false));
        assertNotEquals(automatic, new MapModel.MapReference(viewport, center, 12f, "cafe", false));
    }
}
