/*
 * Keeps the map items behind a three-page info card pager in a set and answers the pager's
 * requests for the cards before and after the current one. The set's higher, lower, first and last
 * calls supply those neighbours, so card order is the set's order, and pages 0, 1 and 2 hold the
 * previous, current and next card. Synchronized methods add, merge, replace, reorder or remove
 * items, then refill one page, schedule a refill of all three on the main thread, or move the
 * pager's current indicator. An absent set means no items, and every method here that leaves the
 * set present leaves it holding at least one item.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.ViewGroup;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.view.InfoCardViewAvatar;
import com.welvotec.welvotec.ui.view.InfoCardViewBurble;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.List;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class InfoCardPagerAdapterInfinite extends InfinitePagerAdapter<MapItem> {

    final String TAG = this.getClass().getName();

    /**
     * Activity handed to each card view built in instantiateItem.
     */
    private MapActivity context;

    private Optional<DistanceSortedSet> sortedItems = Optional.absent();

    private User user;

    /**
     * Used only by refreshCards; the other methods act on the pager passed to them.
     */
    private InfiniteViewPager pager;

    public InfoCardPagerAdapterInfinite(Optional<MapItem> initialIndicator, MapActivity context, InfiniteViewPager pager, User user) {
        super(initialIndicator);
        this.context = context;
        this.user = user;
        this.pager = pager;

        // Seeds the set with the initial item so neighbours can be found before any list arrives;
        // updateCard's return value is ignored here.
        if(initialIndicator.isPresent())
            updateCard(pager, initialIndicator.get());
    }

    @Override
    public ViewGroup instantiateItem(Optional<MapItem> item) {

        ViewGroup result;

        // A null or absent item gets an empty avatar card rather than null, as does any item type
        // other than Burble and Avatar below.
        if(item == null || !item.isPresent()){
            result = InfoCardViewAvatar.createEmpty(context);
            return result;
        }

        // The casts rely on getItemType matching the item's class; a mismatch throws
        // ClassCastException.
        switch(item.get().getItemType()){
            case Burble:
                result = new InfoCardViewBurble(context, (Burble) item.get(), user);
                break;
            case Avatar:
                result = new InfoCardViewAvatar(context, (Avatar) item.get(), user);
                break;
            default:
                result = InfoCardViewAvatar.createEmpty(context);
                break;
        }
        return result;

    }

    @Override
    public String getStringRepresentation(Optional mapItem) {
        return "";
    }

    @Override
    public Optional<MapItem> convertToIndicator(String representativeString) {
        return null;
    }

    @Override
    public Optional<MapItem> getNextIndicator() {
        Optional<MapItem> nextItem;

        // Example with the set ordered A, B, C: current B gives C, current C gives absent, and no
        // current indicator gives A, so the cards do not wrap around.
        if(sortedItems.isPresent()){
            Optional<MapItem> currentItem = getCurrentIndicator();
            if(currentItem.isPresent()){
                MapItem next = sortedItems.get().higher(currentItem.get());
                if(next != null)
                    nextItem = Optional.of(next);
                else
                    nextItem = Optional.absent();
            }else{
                // first throws on an empty set, which is turned into absent.
                try {
                    nextItem = Optional.of(sortedItems.get().first());
                }catch(NoSuchElementException e){
                    nextItem = Optional.absent();
                }
            }
        }else{
            nextItem = Optional.absent();
        }

        return nextItem;
    }

    @Override
    public Optional<MapItem> getPreviousIndicator() {

        Optional<MapItem> prevItem;

        // Mirrors getNextIndicator: with A, B, C, current B gives A, current A gives absent, and
        // no current indicator gives C.
        if(sortedItems.isPresent()){
            Optional<MapItem> currentItem = getCurrentIndicator();

            if(currentItem.isPresent()){
                MapItem prev = sortedItems.get().lower(currentItem.get());
                if(prev != null)
                    prevItem = Optional.of(prev);
                else
                    prevItem = Optional.absent();
            }else {
                try {
                    prevItem = Optional.of(sortedItems.get().last());
                }catch(NoSuchElementException e){
                    prevItem = Optional.absent();
                }
            }
        }else{
            prevItem = Optional.absent();
        }

        return prevItem;
    }

    /**
     * 해당 아이템에 대한 카드를 새로고침한다.
     * @param item 새로고침을 할 아이템
     */
    private void refreshCard(MapItem item){

        // Items are matched by getIdentity rather than equals, and at most one page is refilled;
        // an item on none of the three visible pages refills nothing.
        Optional<MapItem> current = this.getCurrentIndicator();
        Optional<MapItem> prev = this.getPreviousIndicator();
        Optional<MapItem> next = this.getNextIndicator();

        if(current.isPresent() && current.get().getIdentity().equals(item.getIdentity())){
            this.fillPage(1);
        }else if(prev.isPresent() && prev.get().getIdentity().equals(item.getIdentity())){
            this.fillPage(0);
        }else if(next.isPresent() && next.get().getIdentity().equals(item.getIdentity())){
            this.fillPage(2);
        }

    }

    /**
     *  카드를 모두 새로고침한다. 주로 새로운 카드목록을 준비한 후 카드를 모두 새로고침할 때 사용한다.
     */
    final void refreshCards(){
        // The current page is refilled before its neighbours, and the pager is told once, after
        // all three.
        this.fillPage(1);
        this.fillPage(0);
        this.fillPage(2);
        pager.onPagesRefilled();
    }

    /**************************************************
     * 해당 재사용 지도 카드의 위치를 변경한다.
     * 현재 카드의 위치를 변경할 경우에 사용한다.
     **************************************************/
    public synchronized void reOrderCards(InfiniteViewPager pager, MapItem item){

        ErrorHandler.logDebug("불사신 인포카드", "reorder card: " + item.getIdentity());

        // Instead of reordering in place, a new set is built with this item as its constructor
        // argument and the old items are copied into it.
        if(!sortedItems.isPresent()){
            sortedItems = Optional.of(new DistanceSortedSet(item));
            sortedItems.get().add(item);
        }else {
            DistanceSortedSet newItems = new DistanceSortedSet(item);
            newItems.add(item);
            // An older copy of the item, which may sit elsewhere, is not copied in beside it.
            sortedItems.get().remove(item);
            newItems.addAll(sortedItems.get());
            sortedItems = Optional.of(newItems);
        }

        // Making the item current afterwards means its neighbours are read from the rebuilt set.
        pager.setCurrentIndicator(Optional.of(item));

    }

    /**************************************************
     * 해당 재사용 지도 카드를 갱신한다.
     * @param item 갱신할 지도 카드
     **************************************************/
    public synchronized boolean updateCard(InfiniteViewPager pager, MapItem item){

        ErrorHandler.logDebug("불사신 인포카드", "update card: " + item.getIdentity());

        boolean isNewCard = false;

        // isNewCard is true only when this call created the set; an item new to an existing set
        // still returns false.
        if(!sortedItems.isPresent()){
            sortedItems = Optional.of(new DistanceSortedSet(item));
            sortedItems.get().add(item);
            isNewCard = true;
        }else {

            // Removing before adding puts this object in place of an equal one already held, since
            // a set's add leaves an existing equal element untouched.
            sortedItems.get().remove(item);
            sortedItems.get().add(item);

        }

        // Only the visible page showing this item, if any, is redrawn.
        this.refreshCard(item);

        return isNewCard;
    }

    /**************************************************
     * 해당 아이템에 대한 카드 목록을 갱신한다.
     * @param mapItemList 아이템 목록
     **************************************************/
    public synchronized boolean updateCards(List<MapItem> mapItemList) {

        boolean notifyChanged = false;

        // An empty list changes nothing, schedules no refresh and returns false.
        if (mapItemList.size() > 0) {
            if (!sortedItems.isPresent()) {
                sortedItems = Optional.of(new DistanceSortedSet(mapItemList.get(0)));
                sortedItems.get().addAll(mapItemList);

            } else {

                // Removing each item, then addAll, swaps in the new objects for items already
                // held, as in updateCard.
                for (MapItem item : mapItemList) sortedItems.get().remove(item);
                sortedItems.get().addAll(mapItemList);
            }

            notifyChanged = true;

            // The set changes under the lock on the calling thread, while all three pages are
            // refilled later on the main thread; the emitted 0 is ignored and errors are only
            // logged.
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Integer state) {

                            refreshCards();

                        }
                    });
        }

        return notifyChanged;
    }

    public synchronized boolean replaceCards(List<MapItem> mapItemList, boolean notifyReload) {

        // An empty list drops the set entirely, the same state as before any item arrived.
        if (mapItemList.size() <= 0) {
            sortedItems = Optional.absent();
        }else{

            if(!sortedItems.isPresent()){
                sortedItems = Optional.of(new DistanceSortedSet(mapItemList.get(0)));
                sortedItems.get().addAll(mapItemList);
            }else{
                // Clearing keeps the existing set object and its constructor argument; only when
                // no set exists is a new one built around the first list item.
                sortedItems.get().clear();
                sortedItems.get().addAll(mapItemList);
            }

        }

        // With notifyReload false no pages are refilled here; the method returns true in every
        // case.
        if (notifyReload) {

            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Integer state) {

                            refreshCards();

                        }
                    });
        }

        return true;
    }

    /**************************************************
     * 재사용 지도 카드 정보를 삭제한다.
     * @param item 삭제할 항목
     **************************************************/
    public synchronized boolean removeCard(InfiniteViewPager pager, MapItem item){

        ErrorHandler.logDebug("불사신 인포카드", "remove card: " + item.getIdentity());

        // True when the set is gone, when the removed item was current with no neighbour left, or
        // when it was on none of the three visible pages; false when the pager moved to a
        // neighbour or stayed on its current card.
        boolean removeThis = false;

        if(sortedItems.isPresent()){

            boolean isSuccess = sortedItems.get().remove(item);
            if(!isSuccess)
                ErrorHandler.logError("불사신 인포카드", "remove from item set failed!!!: " + item.getIdentity());

            if(sortedItems.get().isEmpty()) {

                ErrorHandler.logDebug("불사신 인포카드", "remove card: - sortedItems is empty");

                sortedItems = Optional.absent();
                pager.setCurrentIndicator(Optional.absent());
                removeThis = true;
            }else {

                // Neighbours are looked up after the removal, relative to the indicator the pager
                // still reports as current.
                Optional<MapItem> prev = this.getPreviousIndicator();
                Optional<MapItem> current = this.getCurrentIndicator();
                Optional<MapItem> next = this.getNextIndicator();

                if (current.isPresent() && current.get().getIdentity().equals(item.getIdentity())) {

                    ErrorHandler.logDebug("불사신 인포카드", "remove card: - I'm same as current indicator");

                    // When the current card is removed, the pager moves to the previous item if
                    // there is one, otherwise to the next.
                    if (prev.isPresent()) {
                        pager.setCurrentIndicator(prev);
                    } else if (next.isPresent()) {
                        pager.setCurrentIndicator(next);
                    } else {
                        pager.setCurrentIndicator(Optional.absent());
                        removeThis = true;
                    }
                } else if (prev.isPresent() && prev.get().getIdentity().equals(item.getIdentity())
                        || next.isPresent() && next.get().getIdentity().equals(item.getIdentity())) {

                    ErrorHandler.logDebug("불사신 인포카드", "remove card: - I'm same as prev/next indicator");

                    // The current card stays, and setting it again is the pager update made when a
                    // neighbouring page showed the removed item.
                    pager.setCurrentIndicator(current);
                } else {
                    removeThis = true;
                }
            }
        }else{
            // Without a set there is nothing to remove, so the pager is cleared and true is
            // returned.
            ErrorHandler.logDebug("불사신 인포카드", "sorteditems is not present");
            pager.setCurrentIndicator(Optional.absent());
            removeThis = true;
        }

        return removeThis;
    }

    public synchronized void removeAll(InfiniteViewPager pager){

        if(sortedItems.isPresent()){
            sortedItems.get().clear();
            sortedItems = Optional.absent();
        }
        // The pager is reset even when no set existed.
        pager.setCurrentIndicator(Optional.absent());
    }

}
