/*
 * Keeps a paged list of Burbles keyed by event code and sends each change to subscribers as a
 * sorted list paired with a list status. loadBurblesFromServer asks the subclass for pages of 10,
 * starting either from getDefaultDate or from the sort value of the last item of the previous full
 * page. Each page goes through addAndUpdateBurbleList, which merges it, sets the status and
 * publishes. Subclasses supply the fetch, the sort value and the default start. Methods that
 * change state are synchronized on the instance.
 */
package com.welvotec.welvotec.actor;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.util.CollectionConverter;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class BurbleListBaseActor implements BurbleListActorInPager {

    /**
     * Only used when a load error is handed to the executor.
     */
    User user;

    /**
     * Where the next page resumes; absent means the next load starts from the default date.
     */
    Optional<Double> lastBurbleDate = Optional.absent();
    /**
     * Passed to the list conversion in publishBurbleList to order each published snapshot.
     */
    Comparator comparator = new Comparator<Burble>() {
        public int compare(Burble lhs, Burble rhs) {
            // Two entries with the same event code count as equal whatever their sort values.
            if (lhs.getEventCode() == rhs.getEventCode()) {
                return 0;
            }
            // 정렬 기준 값이 큰 것이 앞에 온다
            Double lhsDate = getAlignmentCriteria(lhs);
            Double rhsDate = getAlignmentCriteria(rhs);
            return lhsDate==rhsDate ? 1 : rhsDate.compareTo(lhsDate);
        }
    };

    //Burble key : eventCode, value : business domain
    private SparseArray<Burble> burblesMap = new SparseArray<Burble>();
    /**
     * Sent with every published list; only add, delete and clear change it.
     */
    private BurbleListStatus currentListStatus = BurbleListStatus.INITIAL_LOADING;
    /**
     * Seeded with an empty list and INITIAL_LOADING, so a subscriber sees a loading state before
     * any page arrives.
     */
    private BehaviorSubject<Pair<ArrayList<Burble>, BurbleListStatus>> currentBurbles
            = BehaviorSubject.create(Pair.create(new ArrayList<Burble>(), BurbleListStatus.INITIAL_LOADING));
    /**
     * Set under the lock but reset from the worker thread's callbacks, hence volatile.
     */
    volatile boolean loadingBurblesFromServer = false;

    protected BurbleListBaseActor(User currentUser) {
        this.user = currentUser;
    }

    /**
     * clear() swaps in a new subject, so observables taken before a clear receive no later updates
     * and must be fetched again.
     */
    public synchronized Observable<Pair<ArrayList<Burble>, BurbleListStatus>> getCurrentBurbles() {
        return currentBurbles.asObservable();
    }

    /**
     * Fills the list without a server call; a list of exactly 10 still sets HAVE_MORE_BURBLES and
     * a resume point.
     */
    public synchronized void setFirstBurblesInProfileOther(List<Burble> burbles) {
        burblesMap.clear();
        addAndUpdateBurbleList(burbles);
    }

    /**
     * Returns at once while a load is running; the flag is released in onCompleted or onError.
     */
    public synchronized void loadBurblesFromServer(final boolean shouldClear, final ErrorExecutor executor) {
        if (loadingBurblesFromServer == false) {
            loadingBurblesFromServer = true;
        } else {
            // already loading
            return;
        }

        Double criteria;
        // 새로고침(shouldClear=true)이거나 이어받을 기준이 없으면 처음부터, 아니면 마지막 이벤트 이후를 가져온다
        if (shouldClear || lastBurbleDate.isPresent() == false) {
            burblesMap.clear();
            lastBurbleDate = Optional.absent();
            criteria = this.getDefaultDate();
        } else {
            criteria = lastBurbleDate.get();
        }

        // Runs on a new thread, so the callbacks below reach the synchronized methods from there.
        getBurblesFromServer(criteria, 10).subscribeOn(Schedulers.newThread()).subscribe(new Observer<List<Burble>>() {

            @Override
            public void onCompleted() {
                loadingBurblesFromServer = false;
            }

            @Override
            public void onError(Throwable e) {
                // empty page
                if (ErrorHandler.getErrorCode(e) == 4401) {
                    // A null page keeps earlier pages and publishes LOADING_DONE, or
                    // HAVE_NO_BURBLE if nothing was loaded.
                    addAndUpdateBurbleList(null);
                } else {
                    Log.d("더보기", "onError");
                    // Other errors go to the executor, and the list is not republished.
                    executor.throwError(user, e);
                }
                loadingBurblesFromServer = false;
            }

            @Override
            public void onNext(List<Burble> newBurbles) {
                Log.d("더보기", "onNext");
                addAndUpdateBurbleList(newBurbles);
            }
        });
    }

    /**
     * Example: 10 items give HAVE_MORE_BURBLES, 7 give LOADING_DONE, and an empty list into an
     * empty map gives HAVE_NO_BURBLE.
     */
    final synchronized void addAndUpdateBurbleList(List<Burble> newBurbles) {
        if (newBurbles == null) {
            if (burblesMap.size() == 0) {
                currentListStatus = BurbleListStatus.HAVE_NO_BURBLE;
            } else {
                currentListStatus = BurbleListStatus.LOADING_DONE;
            }
            publishBurbleList();
        } else {
            // page size arrives maximum
            if (newBurbles.size() == 10) {
                // a full page of 10 means more may follow; the last one is the criteria for the next page
                lastBurbleDate = Optional.of(getAlignmentCriteria(newBurbles.get(9)));
                currentListStatus = BurbleListStatus.HAVE_MORE_BURBLES;
            } else {
                currentListStatus = BurbleListStatus.LOADING_DONE;
            }
            for (Burble newBurble : newBurbles) {
                // A repeated event code replaces the stored entry, so overlapping pages add no
                // duplicates.
                burblesMap.put(newBurble.getEventCode(), newBurble);
            }
            if (burblesMap.size() == 0) {
                currentListStatus = BurbleListStatus.HAVE_NO_BURBLE;
            }
            publishBurbleList();
        }
    }

    public abstract void updateBurble(Burble burble);

    /**
     * Hands out the live map; changes made through it reach subscribers only on the next
     * publishBurbleList.
     */
    public SparseArray<Burble> getBurblesMap() {
        return this.burblesMap;
    }

    public synchronized void deleteBurble(Burble burble) {
        // An unknown event code changes nothing and publishes nothing.
        if (burblesMap.indexOfKey(burble.getEventCode()) >= 0) {
            burblesMap.remove(burble.getEventCode());
            // If items remain, the status keeps its previous value.
            if (burblesMap.size() == 0) {
                currentListStatus = BurbleListStatus.HAVE_NO_BURBLE;
            }
            publishBurbleList();
        }
    }

    public synchronized void publishBurbleList() {
        currentBurbles.onNext(Pair.create(CollectionConverter.eventSparseArrayToList(burblesMap, comparator), currentListStatus));
    }

    /**
     * criteria is where the page starts and count is the page size, 10 from loadBurblesFromServer.
     */
    abstract Observable<List<Burble>> getBurblesFromServer(Double criteria, int count);

    /**
     * Serves both as the sort key and as the resume point for the next page.
     */
    public abstract Double getAlignmentCriteria(Burble burble);

    abstract Double getDefaultDate();

    /**
     * Resets to the initial state without publishing anything.
     */
    public synchronized void clear() {
        burblesMap.clear();
        currentListStatus = BurbleListStatus.INITIAL_LOADING;
        lastBurbleDate = Optional.absent();
        currentBurbles = BehaviorSubject.create(Pair.create(new ArrayList<Burble>(), BurbleListStatus.INITIAL_LOADING));
    }
}
