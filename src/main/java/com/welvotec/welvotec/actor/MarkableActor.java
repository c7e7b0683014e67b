/*
 * Keeps a cache of map items keyed by identity, fills it through the subclass's server fetch, and
 * publishes two streams: all cached items, and the items inside the current viewport sorted by the
 * active criteria. updateItemFrom cancels any running fetch, then merges each fetched list into
 * the cache or replaces the cache with it. On completion it publishes the visible items and, when
 * the cache has grown past 50, trims far-off items before publishing all items. Single-item edits
 * change the set under its own lock and republish both streams. Each publication pushes a new
 * Observable into a BehaviorSubject, so a late subscriber receives the latest one; failures are
 * pushed as error Observables.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchResults;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchableZoom;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

/**
 * The cache is touched from the caller's thread, the computation scheduler and a new thread, so
 * every change to allItems is made while holding the set's own monitor.
 */
public abstract class MarkableActor {

    //============= fields ===============
    //
    //---------------- constants ----------------

    final String TAG = this.getClass().getName();
    /**
     * Once a completed fetch leaves more than this many items cached, items outside the fetched
     * viewport are trimmed.
     */
    private final int MAX_CACHE_SIZE = 50;

    //---------------- entities ----------------

    // all items
    TreeSet<MapItem> allItems = new TreeSet<MapItem>(new Comparator<MapItem>() {
        @Override
        public int compare(MapItem burble, MapItem t1) {
            // Equality here is identity alone: an item with the same identity but other changed
            // fields counts as already present, so add, remove and contains all match by identity.
            return burble.getIdentity().compareTo(t1.getIdentity());
        }
    });

    /**
     * A fetch made with a criteria different from this one replaces the whole cache instead of
     * merging into it.
     */
    private MapItem.SortingCriteria currentSortingCriteria = MapItem.SortingCriteria.Latest;
    private MapModel.MapReference currentReference;

    // stream

    BehaviorSubject<Observable<MapItem>> allItemBehavior = BehaviorSubject.create(Observable.<MapItem>empty());
    /**
     * Both subjects start with an empty Observable, so a new subscriber gets a value before the
     * first fetch ends.
     */
    BehaviorSubject<Observable<MapItem>> visibleItemBehavior = BehaviorSubject.create(Observable.<MapItem>empty());

    // operation

    private Subscription updatingFromServer = Subscriptions.empty();
    /**
     * Kept so that a newer trim cancels one that is still running.
     */
    private Subscription removingOutside = Subscriptions.empty();

    // flag

    boolean noSearchResults = false;

    // viewport

    LatLngBounds currentViewport;


    //=========== method =================
    //
    // ------------ getters ---------------

    public Observable<Observable<MapItem>> getAllItems() {

        // asObservable hides the subject, so callers can read the stream but cannot push into it.
        return allItemBehavior.asObservable();
    }

    public Observable<Observable<MapItem>> getCurrentVisibleItems() {

        return visibleItemBehavior.asObservable();
    }

    MapItem.SortingCriteria getCurrentSortingCriteria(){

        return currentSortingCriteria;
    }

    //----------------- update data stream ------------------

    public void setCurrentViewport(LatLngBounds viewport) {

        ErrorHandler.logDebug(TAG, "setCurrentViewport: " + viewport);

        // ignore viewports centred on longitude 0
        if (viewport.getCenter().longitude != 0) {

            // A viewport centred on longitude 0 leaves the earlier one in place, but the visible
            // items are still republished with whatever viewport is stored.
            currentViewport = viewport;
        }

        publishVisibleItems();
    }

    public void updateItemFrom(final MapModel.MapReference reference, MapItem.SortingCriteria sortingCriteria) {

        ErrorHandler.logDebug(TAG, "updateItemFrom: " + reference + ", " + sortingCriteria);

        // cancel all previous fetch action from server
        updatingFromServer.unsubscribe();

        // need clear when sorting criteria changes
        final boolean needClear = currentSortingCriteria != sortingCriteria;

        // The reference must be stored before its viewport, centre, zoom and query are read below.
        this.currentReference = reference;
        currentSortingCriteria = sortingCriteria;

        final LatLngBounds viewport = currentReference.getViewport();
        final LatLng center = currentReference.getCenter();
        final float zoom = currentReference.getZoom();
        final int updateZoom = MapUtils.getUpdateZoomLevel(zoom);

        final Optional<String> query = currentReference.getQuery();

        // A query at a zoom that is not searchable sends an error to both streams and skips the
        // fetch; the cache itself is left unchanged.
        if (query.isPresent() && !MapModel.isSearchable(zoom)) {

            allItemBehavior.onNext(Observable.<MapItem>error(new MapExceptionNoSearchableZoom()));
            visibleItemBehavior.onNext(Observable.<MapItem>error(new MapExceptionNoSearchableZoom()));
            return;
        }

        // fetch from server
        updatingFromServer = loadItemsFromServer(viewport, center, updateZoom, query.or(""), getCurrentSortingCriteria())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<MapItem>>() {

                    @Override
                    public void onCompleted() {

                        // The flag is an instance field set in onNext, so it is cleared here
                        // before the next fetch can read it.
                        if (noSearchResults) {

                            noSearchResults = false;
                            synchronized (allItems) {
                                allItems.clear();
                            }
                            allItemBehavior.onNext(Observable.<MapItem>error(new MapExceptionNoSearchResults()));
                            visibleItemBehavior.onNext(Observable.<MapItem>error(new MapExceptionNoSearchResults()));
                        } else {

                            // The visible stream is published before any trimming, and the trim
                            // uses the fetched viewport, not currentViewport.
                            publishVisibleItems();
                            publishAllItewsAfterRemoveOutsideItemsIfNeeded(viewport);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are only logged; both streams keep their last published value.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(List<MapItem> items) {

                        // needClear was fixed when the request was made, so every list from this
                        // fetch either replaces or merges.
                        if (needClear) {

                            replaceAllItems(items);
                        } else {

                            updateAllItems(items);
                        }

                        // If any emitted list is empty while a query is present, completion clears
                        // the cache and reports no results.
                        if (query.isPresent() && items.isEmpty()) {

                            // empty
                            noSearchResults = true;
                        }
                    }
                });
    }

    public void sortItem(MapModel.MapReference reference, MapItem.SortingCriteria criteria) {

        updateItemFrom(reference, criteria);
    }

    /**
     * Subclasses return the fetched items as lists; each list emitted is merged into or replaces
     * the cache as above.
     */
    abstract Observable<List<MapItem>> loadItemsFromServer(final LatLngBounds viewport, final LatLng center, final int updateZoom, final String query, final MapItem.SortingCriteria sortingCriteria);

    final void updateAllItems(List<MapItem> items) {

        // Removing first is needed because a TreeSet keeps the element it already holds when an
        // equal one is added. Each item is removed through the identity order, so the newly
        // fetched copy replaces the cached one even when its other fields have changed.
        synchronized (allItems) {
            for (MapItem item : items) allItems.remove(item);
            allItems.addAll(items);
        }
    }

    final void replaceAllItems(List<MapItem> items) {

        synchronized (allItems) {
            allItems.clear();
            allItems.addAll(items);
        }
    }

    final void removeOutside(final LatLngBounds reference) {

        ErrorHandler.logDebug(TAG, "remove outside items if needed - all item size: " + allItems.size());

        // Collections2.filter returns a live view over allItems, so the predicate actually runs
        // when the view is copied under the lock below.
        Collection<MapItem> outside = Collections2.filter(allItems, new Predicate<MapItem>() {
            @Override
            public boolean apply(MapItem input) {
                return !reference.contains(input.getMarkerPosition());
            }
        });

        List<MapItem> sortedOutsideItems;
        synchronized (allItems) {
            sortedOutsideItems = new ArrayList<MapItem>(outside);
        }

        ErrorHandler.logDebug(TAG, "remove outside items if needed - outside item size: " + sortedOutsideItems.size());

        // Two or fewer outside items are always kept.
        if (sortedOutsideItems.size() > 2) {

            final LatLng center = reference.getCenter();

            // farthest from the center first
            Collections.sort(sortedOutsideItems, new Comparator<MapItem>() {
                @Override
                public int compare(MapItem b1, MapItem b2) {

                    Double dis1 = MapUtils.distanceSquare(center, b1.getMarkerPosition());
                    Double dis2 = MapUtils.distanceSquare(center, b2.getMarkerPosition());

                    // Comparing dis2 against dis1 reverses the order, giving the largest distance
                    // first.
                    return Double.valueOf(dis2).compareTo(dis1);
                }
            });

            // The count is truncated: 7 outside items give 5.6, so 5 of the farthest are removed
            // and the 2 nearest kept; 3 give 2.4, so 2 are removed.
            int remove = (int) (sortedOutsideItems.size() * 0.8);

            List<MapItem> removeItems = sortedOutsideItems.subList(0, remove);

            boolean isRemovedResult;
            synchronized (allItems) {
                isRemovedResult = allItems.removeAll(removeItems);
            }

            ErrorHandler.logDebug(TAG, "remove outside items if needed - remove result: " + isRemovedResult);
            ErrorHandler.logDebug(TAG, "remove outside items if needed - all item size after removed: " + allItems.size());
        }
    }

    final void publishAllItewsAfterRemoveOutsideItemsIfNeeded(final LatLngBounds reference) {

        ErrorHandler.logDebug(TAG, "remove outside items if needed called from: " + reference);
        ErrorHandler.logDebug(TAG, "remove outside items if needed - all item size: " + allItems.size());

        if (allItems.size() > MAX_CACHE_SIZE) {

            ErrorHandler.logDebug(TAG, "remove outside items if needed - all item size is exceed cache limit");
            removingOutside.unsubscribe();
            // The trim runs on a new thread, and publishAllItems waits for onCompleted so the
            // all-items stream receives the trimmed set; the visible stream is not republished
            // after the trim.
            removingOutside = Observable.just(reference)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<LatLngBounds>() {
                        @Override
                        public void onCompleted() {

                            publishAllItems();
                        }

                        @Override
                        public void onError(Throwable e) {

                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(LatLngBounds reference) {

                            removeOutside(reference);
                        }
                    });
        } else {

            publishAllItems();
        }
    }

    //----------------------- operation for single item -------------------

    public void updateItem(final MapItem item) {

        synchronized (allItems) {
            // Removing first lets the new copy replace a cached item with the same identity; add
            // alone would keep the old one.
            allItems.remove(item);
            allItems.add(item);
        }

        publishAllItems();
        publishVisibleItems();
    }

    public void removeItem(final MapItem item) {

        synchronized (allItems) {
            allItems.remove(item);
        }

        publishAllItems();
        publishVisibleItems();
    }

    public void clear() {

        synchronized (allItems) {
            allItems.clear();
        }

        publishAllItems();
        publishVisibleItems();
    }

    final void publishAllItems() {

        ErrorHandler.logDebug(TAG, "publishAllItems");

        // Subscribers iterate a copy, so later changes to the cache do not affect a stream already
        // published.
        allItemBehavior.onNext(Observable.from(snapshotAllItems()));
    }

    private List<MapItem> snapshotAllItems() {

        synchronized (allItems) {
            return new ArrayList<MapItem>(allItems);
        }
    }

    final void publishVisibleItems() {

        ErrorHandler.logDebug(TAG, "publishVisibleBurbles");

        // Until a viewport has been stored, every cached item counts as visible.
        if (currentViewport != null) {

            Collection<MapItem> visibleItems = Collections2.filter(snapshotAllItems(), new Predicate<MapItem>() {
                @Override
                public boolean apply(MapItem input) {
                    // currentViewport is read when the filtered view is copied in sortItems, which
                    // happens straight away.
                    return currentViewport.contains(input.getMarkerPosition());
                }
            });

            visibleItemBehavior.onNext(sortItems(visibleItems));
        } else {

            visibleItemBehavior.onNext(sortItems(snapshotAllItems()));
        }
    }

    private Observable<MapItem> sortItems(Collection<MapItem> items) {

        Observable<MapItem> sortedItems;

        try {

            List<MapItem> sortedItemList = new ArrayList<MapItem>(items);
            // The sort is eager, so a comparator failure is caught by the handler below.
            Collections.sort(sortedItemList, currentSortingCriteria.getComparator());

            // burst burbles are left out
            Observable<MapItem> sortedCache = Observable.from(sortedItemList)
                    .filter(new Func1<MapItem, Boolean>() {
                        @Override
                        public Boolean call(MapItem item) {
                            // Burst burbles are dropped from the visible stream; other item types
                            // always pass.
                            if (item instanceof Burble) {

                                return !((Burble) item).isBurst();
                            }
                            return true;
                        }
                    })
                    .cache();

            // the first 10 items are major, the rest minor
            Observable<MapItem> majorItems = sortedCache.take(10).map(new Func1<MapItem, MapItem>() {
                @Override
                public MapItem call(MapItem burble) {

                    // setMajority changes the item objects themselves, which are the same objects
                    // held in the cache.
                    burble.setMajority(MapItem.Majority.Major);
                    return burble;
                }
            });

            Observable<MapItem> minorItems = sortedCache.skip(10).map(new Func1<MapItem, MapItem>() {
                @Override
                public MapItem call(MapItem burble) {

                    burble.setMajority(MapItem.Majority.Minor);
                    return burble;
                }
            });

            // concatWith keeps the sorted order, and cache stops each new subscriber from marking
            // the items again.
            sortedItems = majorItems.concatWith(minorItems).cache();
        } catch (Exception e) {

            // If copying or sorting throws, the items are published unsorted, with burst burbles
            // kept and no majority marks set.
            sortedItems = Observable.from(items);
        }

        return sortedItems;

    }
}
