/*
 * Loads people's avatars inside a map range for the map actor base class. Each response's result
 * list is flattened into map items, the signed-in user's own avatar is dropped, and any failure
 * yields an empty list.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.apiResponse.APIResponse;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class NearbyAvatars2 extends MarkableActor {

    final int userCode;

    private RetrofitClient apiClient;


    protected NearbyAvatars2(User user){
        userCode = user.getUserMngCd();
        apiClient = user.getApiClient();
    }

    @Override
    Observable<List<MapItem>> loadItemsFromServer(LatLngBounds range, LatLng centerLatLng, int limit, String title, MapItem.SortingCriteria sortingCriteria) {
        // Flattens the response's result into individual items and casts them to MapItem. It drops
        // the item whose identity equals userCode, then collects the rest into one list.
        // onErrorResumeNext turns any error into an empty list, and cache replays the one request
        // to every subscriber instead of repeating it.
        return apiClient.getPeopleAvatar(range, centerLatLng, Math.round(limit), sortingCriteria)
                .flatMap(new Func1<APIResponse<List<Avatar>>, Observable<? extends MapItem>>() {
                    @Override
                    public Observable<? extends MapItem> call(APIResponse<List<Avatar>> response) {
                        return Observable.from(response.result);
                    }
                })
                .cast(MapItem.class)
                .filter(new Func1<MapItem, Boolean>() {      // remove self
                    @Override
                    public Boolean call(MapItem avatar) {
                        // The identity is compared as a long against the int userCode.
                        return avatar.getIdentity().longValue() != userCode;
                    }
                })
                .toList()
                .onErrorResumeNext(Observable.just(new ArrayList<MapItem>()))
                .cache();
    }
}
