/*
 * Supplies the burble list of one other user, identified by target_user_mng_cd, to the
 * BurbleListBaseActor machinery: pages are fetched by date and size, the first page starts at the
 * current time, and creation time is the alignment criteria.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.List;

import rx.Observable;

public class ProfileOtherBurbles extends BurbleListBaseActor {
    User user;

    int target_user_mng_cd; // 타 유저의 UserMngCd

    private RetrofitClient apiClient;

    protected ProfileOtherBurbles(User user, int target_user_mng_cd) {
        super(user);

        this.user = user;
        apiClient = user.getApiClient();
        this.target_user_mng_cd = target_user_mng_cd;
    }

    public int getTarget_user_mng_cd() {
        return target_user_mng_cd;
    }

    @Override
    Observable<List<Burble>> getBurblesFromServer(Double date, final int size) {
        // toList collects every burble the call emits into one list, delivered once the server
        // stream completes.
        return apiClient.getEventsFriendsEvents(target_user_mng_cd, date, size).toList();
    }

    @Override
    Double getDefaultDate() {
        return WelvoTecDateTime.getCurrentTimeDouble();
    }

    @Override
    public  Double getAlignmentCriteria(Burble burble) {
        return burble.getCreatedAt();
    }

    @Override
    public synchronized void updateBurble(Burble burble) {
        // Keyed by event code, so an update replaces the earlier copy instead of adding a
        // duplicate; publishing after the put lets subscribers see the new version.
        getBurblesMap().put(burble.getEventCode(), burble);
        publishBurbleList();
    }
}
