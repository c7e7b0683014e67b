/*
 * Keeps an in-memory graph of burbles, where each burble may name one other burble by identity,
 * and publishes both the burble list and the link pairs as RxJava snapshots. Burbles arrive from
 * the API client, from callers or from a parcel. Each batch first replaces same-identity entries
 * in an identity-ordered set, which republishes a sorted list whose first ten are marked Major.
 * The batch is then streamed on the computation scheduler through the linking step, which
 * republishes the edges once the batch completes. Links whose target has not arrived yet wait in a
 * pending map and are joined when that target is registered.
 */
package com.welvotec.welvotec.actor;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class LinkedBurbles implements Parcelable, BurbleListActorInPager {

    final String TAG = getClass().getName();
    private RetrofitClient apiClient;
    /**
     * Starts out holding an empty stream, so a new subscriber gets an empty snapshot at once; each
     * later onNext replaces the whole snapshot rather than adding to it.
     */
    private BehaviorSubject<Observable<MapItem>> itemBehavior = BehaviorSubject.create(Observable.<MapItem>empty());
    private BehaviorSubject<Observable<Pair<Burble, Burble>>> linkBehavior = BehaviorSubject.create(Observable.<Pair<Burble, Burble>>empty());
    /**
     * Ordered and deduplicated by identity through the comparator set up in initFields, so two
     * objects with the same identity count as one entry.
     */
    private TreeSet<Burble> currentBurbles;
    /**
     * Maps each identity to the latest burble object; updateLinkOf looks link targets up here, so
     * a target only becomes linkable after its own updateLinkOf call.
     */
    private HashMap<Long, Burble> nodes;
    /**
     * The comparator looks only at the source's identity, so each burble has at most one outgoing
     * edge.
     */
    private TreeSet<Pair<Burble, Burble>> connectivity;
    /**
     * Burbles whose linked identity is not yet in nodes, mapped to that identity; entries leave
     * when the target is registered or the source is removed.
     */
    private TreeMap<Burble, Long> unmatchedLink;

    /**
     * Rebuilds state from the burble list written by writeToParcel; initFields must run before the
     * list is applied. Linking runs asynchronously, so links may be published after this
     * constructor returns. apiClient stays unset when no current user is present.
     */
    private LinkedBurbles(Parcel in){
        if(MyApplication.getCurrentUser().isPresent()){
            apiClient = MyApplication.getCurrentUser().get().getApiClient();
        }
        List<Burble> previous = new ArrayList<>();
        in.readTypedList(previous, Burble.CREATOR);
        initFields();
        updateCurrentBurbles(previous);
        addLinks(Observable.from(previous));
    }

    public LinkedBurbles(User currentUser){
        apiClient = currentUser.getApiClient();
        initFields();
    }

    private void initFields(){
        currentBurbles = new TreeSet<>(new Comparator<Burble>() {
            @Override
            public int compare(Burble lhs, Burble rhs) {
                return lhs.getIdentity().compareTo(rhs.getIdentity());
            }
        });
        nodes = new HashMap<>();
        connectivity = new TreeSet<>(new Comparator<Pair<Burble, Burble>>() {
            @Override
            public int compare(Pair<Burble, Burble> lhs, Pair<Burble, Burble> rhs) {
                MapItem leftItem = lhs.first;
                MapItem rightItem = rhs.first;
                return leftItem.getIdentity().compareTo(rightItem.getIdentity());
            }
        });
        unmatchedLink = new TreeMap<>(new Comparator<Burble>() {
            @Override
            public int compare(Burble lhs, Burble rhs) {
                return lhs.getIdentity().compareTo(rhs.getIdentity());
            }
        });
    }

    /**
     * Each snapshot is drained synchronously with toBlocking, which also runs the Major/Minor
     * marking from publishBurbles; the status is always LOADING_DONE because every snapshot is
     * already complete.
     */
    @Override
    public Observable<Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>> getCurrentBurbles() {
        return itemBehavior.map(new Func1<Observable<MapItem>, Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>>(){
            @Override
            public Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> call(Observable<MapItem> mapItemObservable) {
                List<Burble> result = mapItemObservable.cast(Burble.class).toList().toBlocking().first();
                return Pair.create(new ArrayList<>(result), BurbleListActorInPager.BurbleListStatus.LOADING_DONE);
            }
        }).asObservable();
    }

    public Observable<Observable<MapItem>> getCurrentMapItems(){
        return itemBehavior.asObservable();
    }

    public Observable<Observable<Pair<Burble, Burble>>> getCurrentLinks(){
        return linkBehavior.asObservable();
    }

    /**
     * Errors from the API call are replaced by an empty list, so a failed fetch still republishes
     * the unchanged burble list and, through addLinks on an empty batch, the current links.
     */
    public void updateItemFrom(Burble item) {

        apiClient.getLinkedEvnets(item)
                .onErrorResumeNext(Observable.just(new ArrayList<Burble>()))
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<Burble>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(List<Burble> burbles) {
                        updateCurrentBurbles(burbles);
                        addLinks(Observable.from(burbles));
                    }
                });
    }

    /**
     * The item itself joins the batch so links between it and the result burbles, in either
     * direction, can be matched.
     */
    public void updateItems(Burble item, List<Burble> result) {
        List<Burble> linkedBurbles = new ArrayList<>(result);
        linkedBurbles.add(item);
        updateCurrentBurbles(linkedBurbles);
        addLinks(Observable.from(linkedBurbles));
    }

    final synchronized void updateCurrentBurbles(List<Burble> burbles) {
        // TreeSet.addAll skips elements equal by identity, so stale copies are removed first, one
        // by one through the identity order, and the fresh objects take their place.
        for (Burble burble : burbles) currentBurbles.remove(burble);
        currentBurbles.addAll(burbles);
        publishBurbles();
    }

    /**
     * Sorts by the Latest criteria and splits at ten: with 25 burbles, the first 10 become Major
     * and the remaining 15 Minor. The majority is set inside map, so it is written to the shared
     * burble objects only when a subscriber consumes the snapshot, and again on each consumption.
     */
    private void publishBurbles() {
        MapItem.SortingCriteria sortingCriteria = MapItem.SortingCriteria.Latest;

        List<Burble> sortedAll = new ArrayList<>(currentBurbles);
        Collections.sort(sortedAll, sortingCriteria.getComparator());

        // cache replays the sorted sequence to both the take and skip branches.
        Observable<Burble> all = Observable.from(sortedAll).cache();
        Observable<Burble> major = all.take(10)
                .map(new Func1<Burble, Burble>() {
                    @Override
                    public Burble call(Burble mapItem) {
                        ErrorHandler.logDebug(TAG, "set linkedBurble majority to Major " + mapItem.getIdentity());
                        mapItem.setMajority(MapItem.Majority.Major);
                        return mapItem;
                    }
                });
        Observable<Burble> minor = all.skip(10)
                .map(new Func1<Burble, Burble>() {
                    @Override
                    public Burble call(Burble mapItem) {
                        ErrorHandler.logDebug(TAG, "set linkedBurble majority to minor " + mapItem.getIdentity());
                        mapItem.setMajority(MapItem.Majority.Minor);
                        return mapItem;
                    }
                });
        // concat keeps the Major items ahead of the Minor ones in the emitted order.
        itemBehavior.onNext(Observable.<MapItem>concat(major, minor));
    }

    /**
     * Emits a copy of the edge set, so later changes to connectivity do not alter a snapshot
     * already published.
     */
    final synchronized void publishLinks() {
        linkBehavior.onNext(Observable.from(new ArrayList<>(connectivity)));
    }

    /**
     * Runs on the computation scheduler and returns at once; each burble goes through
     * updateLinkOf, which is synchronized. Links are published once on completion, not per item.
     * An error in the source stream is only logged and skips that final publish.
     */
    final void addLinks(Observable<Burble> burbles) {

        ErrorHandler.logDebug("연결링크", "called addLinks");
        burbles.subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<Burble>() {
                    @Override
                    public void onCompleted() {
                        ErrorHandler.logDebug("연결링크", "addLinks.Complete");
                        publishLinks();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e.toString());
                    }

                    @Override
                    public void onNext(Burble burble) {
                        ErrorHandler.logDebug("연결링크", "addLinks.onNext: " + burble.getIdentity());
                        updateLinkOf(burble);
                    }
                });
    }

    /**
     * Replaces the stored object for the same identity, relinks it and republishes both snapshots
     * straight away, unlike the batch path, which publishes links asynchronously.
     */
    public synchronized void updateItem(MapItem mapItem) {
        if (mapItem instanceof Burble) {
            currentBurbles.remove(mapItem);
            currentBurbles.add((Burble) mapItem);
            updateLinkOf((Burble) mapItem);
            publishBurbles();
            publishLinks();
        }
    }

    /**
     * Acts only when the burble reports at most one linked burble; otherwise the call does
     * nothing. Edges are matched by event code on either end, so edges from other burbles pointing
     * to it are dropped too, and those burbles get no pending entry for it.
     */
    public synchronized void removeItem(MapItem mapItem) {
        if (mapItem instanceof Burble) {
            Burble burble = (Burble) mapItem;
            if (burble.getLinkedBurblesCount() <= 1) {
                currentBurbles.remove(burble);
                nodes.remove(burble.getIdentity());
                Iterator<Pair<Burble, Burble>> edgeIterator = connectivity.iterator();
                while (edgeIterator.hasNext()) {
                    Pair<Burble, Burble> edge = edgeIterator.next();
                    if (edge.first.getEventCode() == burble.getEventCode() || edge.second.getEventCode() == burble.getEventCode()) {
                        edgeIterator.remove();
                    }
                }
                unmatchedLink.remove(burble);
                publishBurbles();
                publishLinks();
            }
        }
    }

    /**
     * Registers the burble first, then links it to its target or parks it in unmatchedLink, and
     * finally resolves any parked burbles that name this one. Example: if B names A and arrives
     * first, B waits in unmatchedLink under A's identity; when A arrives, the loop adds the edge B
     * to A and drops B's entry.
     */
    final synchronized void updateLinkOf(Burble burble) {

        ErrorHandler.logDebug("연결링크", "updateLinkOf called: " + burble.getIdentity());

        nodes.put(burble.getIdentity(), burble);
        Long linkedBurbleId = burble.getLinkedBurbleIdentity();
        Optional<Burble> linkedNode = findINodeFromIdentity(linkedBurbleId);

        if(linkedNode.isPresent()){
            //연결될 버블을 찾을 수 있을 경우
            ErrorHandler.logDebug("연결링크", "updateLinkOf 0 = true");

            updateLink(burble, linkedNode.get());

        } else {
            //연결될 버블을 찾을 수 없을 경우
            ErrorHandler.logDebug("연결링크", "updateLinkOf 0 = false");

            unmatchedLink.put(burble, linkedBurbleId);
        }
        ErrorHandler.logDebug("연결링크", "updateLinkOf 1 " + burble.getIdentity());
        //이 버블을 연결 대상으로 명시했지만 아직 연결되지 않은 버블들을 연결

        if (unmatchedLink.containsValue(burble.getIdentity())) {

            Iterator<Map.Entry<Burble, Long>> iterator = unmatchedLink.entrySet().iterator();
            while (iterator.hasNext()) {
                ErrorHandler.logDebug("연결링크", "updateLinkOf 2" + burble.getIdentity());

                Map.Entry<Burble, Long> errorItem = iterator.next();
                ErrorHandler.logDebug("연결링크", "updateLinkOf 3 - target: " + errorItem.getKey());

                Long identity = errorItem.getValue();
                if (burble.getIdentity().equals(identity)) {
                    Burble source = errorItem.getKey();
                    updateLink(source, burble);
                    updateLink(source, burble);
                    // Removal goes through the iterator, since removing from the map directly
                    // during the loop would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removing before adding is needed because the set treats any pair with the same source
     * identity as equal, so add alone would keep the old target.
     */
    private void updateLink(Burble source, Burble target){
        ErrorHandler.logDebug("연결링크", "updateLink called: " + source.getIdentity() + " to " + target.getIdentity());

        Pair<Burble, Burble> pair = Pair.create(source, target);
        connectivity.remove(pair);
        connectivity.add(pair);
    }


    /**
     * Absent when the identity has not yet been registered by updateLinkOf.
     */
    private Optional<Burble> findINodeFromIdentity(Long identity){
        ErrorHandler.logDebug("연결링크", "findINodeFromIdentity called: " + identity);
        return Optional.fromNullable(nodes.get(identity));
    }

    /**
     * Empty snapshots go out first so subscribers drop their view; the internal state is cleared
     * after that.
     */
    public synchronized void clearItems(){
        itemBehavior.onNext(Observable.<MapItem>empty());
        linkBehavior.onNext(Observable.<Pair<Burble, Burble>>empty());
        currentBurbles.clear();
        nodes.clear();
        connectivity.clear();
        unmatchedLink.clear();
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the burbles are written; nodes, edges and pending links are rebuilt from them on
     * restore.
     */
    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(new ArrayList<>(currentBurbles));
    }

    /**
     * Recreates instances through the private parcel constructor, which also starts the
     * asynchronous relinking.
     */
    public static final Parcelable.Creator<LinkedBurbles> CREATOR
            = new Parcelable.Creator<LinkedBurbles>() {
        public LinkedBurbles createFromParcel(Parcel in) {
            return new LinkedBurbles(in);
        }

        public LinkedBurbles[] newArray(int size) {
            return new LinkedBurbles[size];
        }
    };
}
