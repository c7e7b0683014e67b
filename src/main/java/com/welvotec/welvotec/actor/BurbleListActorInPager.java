package com.welvotec.welvotec.actor;

import android.util.Pair;

import com.welvotec.welvotec.model.domain.Burble;

import java.util.ArrayList;

import rx.Observable;

/**
 * 내 이벤트 탭, 다른 사람의 이벤트 탭에서 이벤트 리스트를 관리하는 액터
 */
public interface BurbleListActorInPager {

    /**
     * Emits the current list together with its status, so a subscriber always gets both in one
     * value.
     */
    Observable<Pair<ArrayList<Burble>, BurbleListStatus>> getCurrentBurbles();

    enum BurbleListStatus {
        // 이벤트 리스트를 로딩중 이다. 로딩바 표시해야 한다.
        INITIAL_LOADING,
        // 이벤트가 없다
        HAVE_NO_BURBLE,
        // 이벤트가 더 있다 ("더 보기" 버튼 표시해야 함)
        HAVE_MORE_BURBLES,
        // 로딩이 모두 완료되었다
        LOADING_DONE,

        /**
         * Raised by no code in this package; errors go to the error executor instead.
         */
        HAVE_PROBLEM;
    }
}
