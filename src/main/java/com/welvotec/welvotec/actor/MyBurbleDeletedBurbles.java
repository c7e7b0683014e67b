/*
 * Supplies the base list actor with pages of the server's popped burbles, fetched by start value
 * and page size. Each burble's lifetime serves as its alignment criteria.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;

import java.util.List;

import rx.Observable;

public class MyBurbleDeletedBurbles extends BurbleListBaseActor {

    private RetrofitClient apiClient;
    private User user;

    protected MyBurbleDeletedBurbles(User user){
        super(user);
        this.user = user;
        apiClient = user.getApiClient();
    }

    @Override
    Observable<List<Burble>> getBurblesFromServer(Double dateStart, int pagingSize) {
        return apiClient.getPoppedBurbles(dateStart, pagingSize);
    }

    /**
     * Has an empty body, so burble updates sent to this list change nothing and trigger no
     * republish.
     */
    @Override
    public void updateBurble(Burble burble) {

    }

    @Override
    public Double getAlignmentCriteria(Burble burble) {
        return burble.getLifetime();
    }

    @Override
    Double getDefaultDate() {
        return -1.0;
    }

}
