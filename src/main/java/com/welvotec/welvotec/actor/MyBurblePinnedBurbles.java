/*
 * Supplies the base list actor with pages of events fetched for this user's code. Each burble's
 * creation time serves as its alignment criteria, and paging starts from the current time.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.List;

import rx.Observable;

public class MyBurblePinnedBurbles extends BurbleListBaseActor {
    User user;

    private RetrofitClient apiClient;

    protected MyBurblePinnedBurbles(User user){
        super(user);
        this.user = user;
        apiClient = user.getApiClient();
    }


    @Override
    Observable<List<Burble>> getBurblesFromServer(Double dateStart, int pagingSize) {
        // toList gathers the emitted burbles into the single list that the base class expects.
        return apiClient.getEventsFriendsEvents(user.getUserMngCd(), dateStart, pagingSize).toList();
    }

    @Override
    public synchronized void updateBurble(Burble burble) {
        // Replaces only a burble already in the map and then republishes. An unknown event code is
        // ignored, so an update never adds an entry.
        if (getBurblesMap().indexOfKey(burble.getEventCode()) >= 0){
            getBurblesMap().put(burble.getEventCode(), burble);
            publishBurbleList();
        }
    }

    @Override
    public Double getAlignmentCriteria(Burble burble) {
        return burble.getCreatedAt();
    }

    @Override
    Double getDefaultDate() {
        return WelvoTecDateTime.getCurrentTimeDouble();
    }

}
