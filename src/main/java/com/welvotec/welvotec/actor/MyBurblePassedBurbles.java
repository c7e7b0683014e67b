/*
 * Supplies the base list actor with pages of burbles the user has visited. Each burble's visit
 * time serves as its alignment criteria, and paging starts from the current time.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.List;

import rx.Observable;

public class MyBurblePassedBurbles extends BurbleListBaseActor {

    private RetrofitClient apiClient;
    private User user;

    protected MyBurblePassedBurbles(User user){
        super(user);
        this.user = user;
        apiClient = user.getApiClient();
    }

    @Override
    Observable<List<Burble>> getBurblesFromServer(Double dateStart, int pagingSize) {
        return apiClient.getVisitedBurbles(dateStart, pagingSize);
    }

    @Override
    public synchronized void updateBurble(Burble burble) {
        // Only a burble already in the map is replaced; others are ignored. An earlier visit time
        // is copied onto the new copy so it is not lost, and then the list is published again.
        if (getBurblesMap().indexOfKey(burble.getEventCode()) >= 0) {
            Burble existing = getBurblesMap().get(burble.getEventCode());
            if (existing.getVisitedAt().isPresent())
                burble.setVisitedAt(existing.getVisitedAt().get());
            getBurblesMap().put(burble.getEventCode(), burble);
            publishBurbleList();
        }
    }

    @Override
    public Double getAlignmentCriteria(Burble burble) {
        // A burble without a visit time counts as 0.0.
        return burble.getVisitedAt().or(0.0);
    }

    @Override
    Double getDefaultDate() {
        return WelvoTecDateTime.getCurrentTimeDouble();
    }

}
