/*
 * Supplies the base list actor with pages of friends' events. Each burble's creation time serves
 * as its alignment criteria, and paging starts from the current time.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.List;

import rx.Observable;

public class NewsFeedsFriendsBurbles extends BurbleListBaseActor {

    private RetrofitClient apiClient;
    private User user;

    protected NewsFeedsFriendsBurbles(User user){
        super(user);
        this.user = user;
        apiClient = user.getApiClient();
    }

    @Override
    Observable<List<Burble>> getBurblesFromServer(Double dateStart, int pagingSize) {
        // toList gathers the asynchronously emitted burbles into the one list that the base class
        // expects.
        return apiClient.getEventsFriendsListAsync(dateStart, pagingSize).toList();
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
