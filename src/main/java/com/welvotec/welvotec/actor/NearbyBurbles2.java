/*
 * Loads burbles inside a map range for the map actor base class and also serves them as a pager
 * list. Each set of visible map items is collected into a burble list marked as fully loaded.
 */
package com.welvotec.welvotec.actor;

import android.util.Pair;

import com.welvotec.welvotec.model.apiResponse.APIResponse;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class NearbyBurbles2 extends MarkableActor implements BurbleListActorInPager {

    private final String TAG = getClass().getName();

    private RetrofitClient apiClient;

    protected NearbyBurbles2(User user){
        apiClient = user.getApiClient();
    }

    @Override
    public Observable<Pair<ArrayList<Burble>, BurbleListStatus>> getCurrentBurbles() {
        // Each emitted group of visible items is turned into a list by blocking until that inner
        // observable completes. The status is always LOADING_DONE.
        return getCurrentVisibleItems()
                .map(new Func1<Observable<MapItem>, Pair<ArrayList<Burble>, BurbleListStatus>>() {
                    @Override
                    public Pair<ArrayList<Burble>, BurbleListStatus> call(Observable<MapItem> mapItemObservable) {
                        // cast throws if any visible item is not a Burble.
                        List<Burble> burbles = mapItemObservable.cast(Burble.class).toList().toBlocking().first();
                        return Pair.create(new ArrayList<>(burbles), BurbleListStatus.LOADING_DONE);
                    }
                })
                .asObservable();
    }

    @Override
    Observable<List<MapItem>> loadItemsFromServer(LatLngBounds range, LatLng centerLatLng, int limit, String title, MapItem.SortingCriteria sortingCriteria) {
        // Same flattening as for avatars but with no self filter. Errors become an empty list, and
        // cache shares one request between subscribers.
        return apiClient.getEvnets(range, centerLatLng, limit, title, sortingCriteria)
                .flatMap(new Func1<APIResponse<List<Burble>>, Observable<? extends MapItem>>() {
                    @Override
                    public Observable<? extends MapItem> call(APIResponse<List<Burble>> response) {
                        return Observable.from(response.result);
                    }
                })
                .cast(MapItem.class)
                .toList()
                .onErrorResumeNext(Observable.just(new ArrayList<MapItem>()))
                .cache();
    }
}
