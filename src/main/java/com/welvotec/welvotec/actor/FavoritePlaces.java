/*
 * Holds the user's favorite places in memory, kept in step with the server through the user's
 * RetrofitClient, and republishes a snapshot of them after each change. Add, rename and delete
 * first call the server; only when that call emits or completes is the local set changed, under a
 * lock on the set, and a new snapshot published. updateFavoritePlacesFromServer merges the
 * server's list into the set and publishes once at the end. The class also holds the last
 * place-search keyword and results for callers to store and read back.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class FavoritePlaces {
    private User user;
    private RetrofitClient apiClient;
    /**
     * Ordered and kept unique by placeId alone, so two entries with the same id count as the same
     * place whatever their names.
     */
    TreeSet<FavoritePlace> favoritePlaces =  new TreeSet<FavoritePlace>(new Comparator<FavoritePlace>(){
        @Override
        public int compare(FavoritePlace o1, FavoritePlace o2) {
            return o1.getPlaceId().compareTo(o2.getPlaceId());
        }
    });

    private String previousSearchKeyword;
    private List<GooglePlace> previousSearchResult;

    /**
     * Emits an Observable over a copy of the set; it starts with an empty one, so a new subscriber
     * always receives a snapshot at once.
     */
    private BehaviorSubject<Observable<FavoritePlace>> currentFavoritePlaces =
            BehaviorSubject.create(Observable.<FavoritePlace>empty());

    protected FavoritePlaces(User user) {
        this.user = user;
        this.apiClient = user.getApiClient();
    }

    public Observable<Long> addFavoritePlace( final double lon, final double lat, final String name) {
        return apiClient.postFavoritePlace(lat,lon,name)
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long i) {
                        // The id the server returns becomes the placeId; the place is built with
                        // name, lat and lon in that order.
                        FavoritePlace place = new FavoritePlace(i, name, lat, lon);
                        synchronized (favoritePlaces) {
                            favoritePlaces.add(place);
                        }
                        publishCurrentFavoritePlaces();
                    }
                });
    }

    public Observable<Void> editNameFavoritePlace(final FavoritePlace place, final String newName) {
        return apiClient.renameFavoritePlace(place.getPlaceId(), newName)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        synchronized (favoritePlaces) {
                            // Because the set compares only ids, remove finds the stored place by
                            // id, and re-adding puts the renamed instance in its place.
                            favoritePlaces.remove(place);
                            place.setPlaceName(newName);
                            favoritePlaces.add(place);
                        }
                        publishCurrentFavoritePlaces();
                    }
                });
    }

    public Observable<Void> deleteFavoritePlace(final FavoritePlace place) {
        return apiClient.deleteFavoritePlace(place.getPlaceId())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        synchronized (favoritePlaces) {
                            favoritePlaces.remove(place);
                        }
                        publishCurrentFavoritePlaces();
                    }
                });
    }

    /**
     * Observable.from iterates a copy of the set taken at publish time, so later edits to the set
     * show up in the next published observable.
     */
    final void publishCurrentFavoritePlaces() {
        synchronized (favoritePlaces) {
            currentFavoritePlaces.onNext(Observable.from(new TreeSet<FavoritePlace>(favoritePlaces)));
        }
    }

    public Observable<Observable<FavoritePlace>> getCurrentFavoritePlaces() {
        return currentFavoritePlaces.asObservable();
    }

    public void updateFavoritePlacesFromServer() {
        getAllFavoritePlace()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<FavoritePlace>() {
                    @Override
                    public void onCompleted() {
                        publishCurrentFavoritePlaces();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FavoritePlace place) {
                        synchronized (favoritePlaces) {
                            // TreeSet.add keeps an existing equal element, so the old entry is
                            // removed first to let the server's version replace it. Places missing
                            // from the server reply stay in the set.
                            favoritePlaces.remove(place);
                            favoritePlaces.add(place);
                        }
                    }
                });
    }

    public Observable<FavoritePlace> getAllFavoritePlace() {
        // The current time in milliseconds is sent with the request together with an absent
        // optional value.
        final long cur = Calendar.getInstance().getTimeInMillis();
        return apiClient.getFavoritePlaces(cur, Optional.<Long>absent());
    }

    public List<GooglePlace> getPreviousGooglePlaceSearchList() {
        return previousSearchResult;
    }

    public void setPreviousGooglePlaceSearchList(List<GooglePlace> results) {
        previousSearchResult = results;
    }

    public String getPreviousGooglePlaceSearchKeyword() {
        return previousSearchKeyword;
    }

    public void setPreviousGooglePlaceSearchKeyword(String keyword) {
        previousSearchKeyword = keyword;
    }
}
