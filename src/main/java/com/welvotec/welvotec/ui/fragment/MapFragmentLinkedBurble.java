/*
 * Shows a reference burble, its linked burbles and the lines linking them on a map, with a
 * swipeable strip of info cards kept in step with the focused marker. onCreateView wraps the map
 * view in a touch wrapper, reads the arguments, pushes the reference into a BehaviorSubject and
 * sets the first camera position. onStart calls onLogin once while a user is signed in. onLogin
 * builds the card adapter and button handlers, then subscribes to the activity's linked-burbles
 * actor, whose item batches become markers and cards and whose link batches become polylines.
 * Focus lives in focusedMarker and is changed only through focusOnMarker and unfocusOnMarker. New
 * burbles can also be uploaded, shown meanwhile by temporary markers.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidmapsextensions.MapFragment;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.GroundOverlay;
import com.androidmapsextensions.GroundOverlayOptions;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.customExceptions.MapExceptionClearMarker;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.InfiniteViewPager;
import com.welvotec.welvotec.ui.adapter.InfoCardPagerAdapterInfinite;
import com.welvotec.welvotec.ui.view.PlaceSimpleSearchView;
import com.welvotec.welvotec.ui.view.TouchableWrapper;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.welvotec.welvotec.util.RxHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Map showing a reference burble together with its linked burbles and the links between them.
 */
public class MapFragmentLinkedBurble extends MapFragment {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Argument key for the reference burble; written by both newInstance overloads and read in
     * onCreateView, where its absence closes the activity.
     */
    public static final String EXTRA_REFERENCE_BURBLE = "ReferenceBurble";

    /**
     * Argument key for the optional initial list of linked burbles; only the two-argument
     * newInstance writes it.
     */
    public static final String EXTRA_LINKED_BURBLES = "linkedBurbles";


    private LatLngBounds extendedBound;

    /**
     * Polyline width passed to PolylineOptions.width, which the Maps API reads as screen pixels.
     */
    private final int linkWidth = 3;
    /**
     * Resolved once, at construction, from the application context, so the fragment needs no
     * attached activity for this.
     */
    private final int linkColor = MyApplication.getAppContext().getResources().getColor(R.color.colorLink);

    /**
     * Set in onCreateView by casting the host, so the host must be a LinkedBurbleActivity; the
     * actor and upload status calls go through it.
     */
    LinkedBurbleActivity activity;
    /**
     * Null until onCreateView calls getExtendedMap; getCurrentViewport, getCurrentZoom,
     * goToPositionAndDo and moveToPosition check for that.
     */
    GoogleMap   map;

    /**
     * Holds the latest reference burble. onCreateView seeds it and showMoreLinkedBurble pushes
     * later ones. A BehaviorSubject replays its latest value to each new subscriber, which is why
     * subscribeToActors skips one value when the initial links are given directly.
     */
    private BehaviorSubject<Burble> currentReference = BehaviorSubject.create();
    /**
     * Null when the one-argument newInstance was used; onLogin wraps it with Optional.fromNullable
     * to choose the subscription branch.
     */
    private List<Burble> initialLinkedBurbles;
    private Burble initialReference;

    /**
     * Layout that hosts the map view and reports touches to basicMapInteractionListener.
     */
    public TouchableWrapper mTouchView;
    /**
     * The map's own view from super.onCreateView; getView returns this instead of the inflated
     * root.
     */
    public View mOriginalContentView;



    /**
     * Makes onStart call onLogin only once per signed-in stretch; it is reset when no user is
     * present, so the next sign-in runs onLogin again.
     */
    private boolean onLoginCalled = false;

    /**
     * Bundles a parcelable reference and its linked burbles. With this overload subscribeToActors
     * seeds the actor directly from the list instead of waiting for the throttled reference
     * stream.
     */
    public static MapFragmentLinkedBurble newInstance(Burble reference, ArrayList<Burble> linkedBurbles) {
        MapFragmentLinkedBurble fragment = new MapFragmentLinkedBurble();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_REFERENCE_BURBLE, reference);
        args.putParcelableArrayList(EXTRA_LINKED_BURBLES, linkedBurbles);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundles only the reference; the actor is then filled through the currentReference
     * subscription about 500 ms after subscribing.
     */
    public static MapFragmentLinkedBurble newInstance(Burble reference) {
        MapFragmentLinkedBurble fragment = new MapFragmentLinkedBurble();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_REFERENCE_BURBLE, reference);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Public no-argument constructor, which the framework uses to recreate a fragment; state
     * arrives through the arguments Bundle, not constructor parameters.
     */
    public MapFragmentLinkedBurble() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ErrorHandler.logDebug(TAG, "onCreateView");
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout infalted = (RelativeLayout) inflater.inflate(R.layout.fragment_map_linkedburble, container, false);


        activity = (LinkedBurbleActivity)getActivity();
        mTouchView = (TouchableWrapper) infalted.findViewById(R.id.mapParentLayout);
        // Index 0 makes the map the first child, drawn beneath the buttons and cards of the
        // inflated layout.
        mTouchView.addView(mOriginalContentView, 0);

        map = getExtendedMap();


        // Finds and stores the buttons and card views; the info card strip starts hidden.
        setLayout(infalted);

        Bundle args = getArguments();
        initialReference = args.getParcelable(EXTRA_REFERENCE_BURBLE);
        // Without a reference there is nothing to center on: a toast is shown, the activity
        // finishes and the view is returned with no map setup or subject value.
        if (initialReference == null) {
            ErrorHandler.showToast(R.string.app_launch_error);
            ErrorHandler.logError(TAG, "missing argument: " + EXTRA_REFERENCE_BURBLE);
            getActivity().finish();
            return infalted;
        }
        initialLinkedBurbles = args.getParcelableArrayList(EXTRA_LINKED_BURBLES);

        // Pushed before any subscriber exists; the subject keeps it until subscribeToActors
        // subscribes.
        currentReference.onNext(initialReference);

        initMap(initialReference);

        return infalted;
    }

    @Override
    public void onStart() {
        ErrorHandler.logDebug(TAG, "onStart");
        super.onStart();


        Optional<User> currentUser = MyApplication.getCurrentUser();
        if (currentUser.isPresent()) {
            if (!onLoginCalled) {
                onLogin(currentUser.get());
                onLoginCalled = true;
            }
        } else {
            onLoginCalled = false;
        }

        drawDayNight();
        focusOnIfExist();
    }
    /**
     * Cards must be initialized before subscribing, because the subscriptions add, remove and
     * reorder cards through the adapter set here. Old subscriptions are cleared before the new
     * composite is built so two sets never draw at once.
     */
    public void onLogin(User user) {
        ErrorHandler.logDebug(TAG, "onLogin: " + user.getUserMngCd());

        initializeInfoCards(user);

        setUIEvents(user);
        // CompositeSubscription.clear unsubscribes and drops every member, yet the composite stays
        // usable; the field is then replaced anyway.
        subscriptions.clear();
        subscriptions = subscribeToActors(user, Optional.fromNullable(initialLinkedBurbles));

        MyLocation.updateMyLocation();

    }



    @Override
    public View getView() {
        return mOriginalContentView;
    }






    /**
     * Drawn markers keyed by their item. A TreeMap without a comparator uses MapItem's natural
     * ordering, so lookups and duplicates are decided by compareTo. It is synchronized because the
     * removal pass copies its keys on a background thread.
     */
    SortedMap<MapItem, Marker> mapItemMarkers = Collections.synchronizedSortedMap(new TreeMap<MapItem, Marker>());
    /**
     * Drawn link polylines by burble pair, so drawLink can replace a line and clearLinks can
     * remove all of them.
     */
    private SortedMap<Pair<Burble, Burble>, Polyline> burbleLinks = Collections.synchronizedSortedMap(new TreeMap<Pair<Burble, Burble>, Polyline>(new Comparator<Pair<Burble, Burble>>() {
        @Override
        public int compare(Pair<Burble, Burble> burblePair, Pair<Burble, Burble> burblePair2) {
            return burblePair.first.getIdentity().compareTo(burblePair2.first.getIdentity());
        }
    }));
    private Optional<Marker> myAvatarMarker = Optional.absent();
    /**
     * At most one focused marker; set in focusOnMarker and cleared by unfocusOnSelectedMarker,
     * clearItemsAll and a failed icon reset in unfocusOnMarker.
     */
    Optional<Marker> focusedMarker = Optional.absent();
    /**
     * At most one search-result marker; each drawPlace removes the previous one first, and every
     * touch down removes it.
     */
    private Optional<Marker> placeSearched = Optional.absent();



    private Subscription extendingMap = Subscriptions.empty();
    private Subscription hidingMapControl = Subscriptions.empty();
    /**
     * Camera move recorded while map is null, and run once by initMap instead of the default move
     * to the reference. Each new record replaces the previous one.
     */
    private Optional<Func1<GoogleMap, Void>> initialMovement = Optional.absent();
    /**
     * Starts as an empty composite so onLogin's clear and onDestroyView's unsubscribe work even
     * before any subscription exists.
     */
    private CompositeSubscription subscriptions = Subscriptions.from(Subscriptions.empty());
    /**
     * Temporary upload markers keyed by the random id that drawUploadingBurble returns to the
     * upload callbacks.
     */
    private HashMap<UUID, Marker> uploadingMarkers = new HashMap<>();






    /**
     * Turns off rotation, compass and zoom buttons, wires marker clicks to card order and focus,
     * map clicks and touches to unfocusing, then places the camera.
     */
    private void initMap(Burble initialReference) {

        final UiSettings settings = map.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setZoomControlsEnabled(false);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying a clickable MapItem react; any other marker does nothing,
                // but the click is still consumed.
                if ( marker.getData() instanceof MapItem ) {
                    if ( ((MapItem) marker.getData()).isClickable()) {
                        // The cards are reordered around the tapped item first;
                        // focusOnMarkerAndGoto then moves the camera and scrolls the pager to it.
                        reorderCardsFrom((MapItem) marker.getData());
                        focusOnMarkerAndGoto(marker);
                    }
                }
                // Returning true stops the map's default click handling, which would center the
                // camera and open the info window by itself.
                return true; // consume the event
            }
        });


        map.setInfoWindowAdapter(new MapItem.EmptyInfoWindowAdapter(getActivity()));

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

                ErrorHandler.logVervose(TAG, "on map click");
                // Tapping empty map drops the current focus, which also hides the info cards.
                unFocusAll();
            }
        });

        mTouchView.setUserInteractionListener(new basicMapInteractionListener());

        // A movement requested while map was null wins over the default camera on the reference.
        if ( initialMovement.isPresent() ) {

            initialMovement.get().call(map);
        } else {

            // Default: centered on the reference's marker position at the reference's own display
            // zoom.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(initialReference.getMarkerPosition(), (float) initialReference.getDisplayZoom())));

        }

    }

    /**
     * Looks up the control buttons and card views in the inflated layout and sets the gap between
     * pager pages from a dimension resource. The card strip starts hidden; showInfoCards reveals
     * it when a marker gains focus.
     */
    private void setLayout(RelativeLayout infalted) {
        group_map_control_buttons = (LinearLayout) infalted.findViewById(R.id.group_map_control_buttons);
        button_my_location = infalted.findViewById(R.id.button_my_location);
        button_extend_viewport = infalted.findViewById(R.id.button_extend_viewport);
        button_place_search = infalted.findViewById(R.id.button_place_search);


        infoCardPartBurble = infalted.findViewById(R.id.infoCardPartBurble);
        part_info_card_arrow_linked_burble = infalted.findViewById(R.id.part_info_card_arrow_linked_burble);
        btn_info_card_leftBurble =  infalted.findViewById(R.id.btn_info_card_leftBurble);
        btn_info_card_rightBurble = infalted.findViewById(R.id.btn_info_card_rightBurble);
        infoCardViewPagerBurble = (InfiniteViewPager) infalted.findViewById(R.id.infoCardViewPagerBurble);
        int currentPageMargin = (int) getResources().getDimension(R.dimen.map_info_card_horizontal_margin);
        infoCardViewPagerBurble.setPageMargin(currentPageMargin);

        infoCardPartBurble.setVisibility(View.GONE);

    }

    /**
     * Wires the three control buttons. The location button is throttled with throttleFirst: the
     * first click passes and further clicks within one second are dropped, so clicks at 0 s, 0.4 s
     * and 1.2 s give two actions.
     */
    private void setUIEvents(final User user) {
        RxHelper.clicksFrom(button_my_location)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Subscriber<View>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e );
                    }

                    @Override
                    public void onNext(View view) {
                        ErrorHandler.logVervose(TAG, "my location button is clicked");
                        // Focus is dropped first so the camera move is not undone by a later
                        // refocus.
                        unFocusAll();

                        Optional<LatLng> lastLocation = MyLocation.bestGueseOfMyLastLocation();
                        if (lastLocation.isPresent()) {
                            LatLng myLocation = lastLocation.get();
                            ErrorHandler.logVervose(TAG, "my location button -> first, go to my last location: " + myLocation);
                            // newLatLng keeps the current zoom and only recenters on the last
                            // known position.
                            map.animateCamera(CameraUpdateFactory.newLatLng(myLocation));
                        } else {
                            ErrorHandler.showToast(activity.getString(R.string.app_gps_location_no_result));
                        }
                        // A fresh location request follows either way, after the camera already
                        // moved to the last known spot.
                        MyLocation.updateMyLocationWithAlarmWhenFailed();
                    }
                });

        button_place_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                unFocusAll();
                // Opens the place search dialog for this user after clearing focus.
                showPlaceManageFragment(user);
            }
        });
        button_extend_viewport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorHandler.logDebug(TAG, "button_extend_viewport.onClick");
                // Fits the camera to all markers plus a margin.
                extendViewportToWholeMarkerVisible();
            }
        });
    }

    /**
     * Builds an AlertDialog whose content is a PlaceSimpleSearchView, giving the view the dialog
     * itself along with the user.
     */
    public void showPlaceManageFragment(User user) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(new PlaceSimpleSearchView(getActivity(), user, dialog));
        dialog.show();
    }



    /**
     * Builds the composite of three subscriptions: reference changes, item batches and link
     * batches. The actor and every local marker and card are cleared first, so a new login starts
     * from an empty map. It returns the composite, which onLogin stores.
     */
    private CompositeSubscription subscribeToActors(final User user, Optional<List<Burble>> initialBurbles) {
        ErrorHandler.logVervose(TAG, "subscribeObservables");
        activity.getLinkedBurblesActor().clearItems();
        clearItemsAll();

        Subscription initialization;
        // With initial links the actor is seeded at once. skip(1) drops the reference the
        // BehaviorSubject replays on subscribe, so only later showMoreLinkedBurble values reach
        // the throttled path.
        if (initialBurbles.isPresent()) {
            ErrorHandler.logDebug(TAG, "initialBurbles is present");
            initialization =
                    currentReference
                            .skip(1)
                            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Burble>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    ErrorHandler.logError(TAG, e);
                                }

                                @Override
                                public void onNext(Burble majorBurble) {
                                    ErrorHandler.logDebug(TAG, "currentReference onNext: " + majorBurble);
                                    // The new reference is focused, or drawn and focused if no
                                    // marker exists yet, before the actor is asked to update from
                                    // it.
                                    focusOnItem(majorBurble);
                                    activity.getLinkedBurblesActor().updateItemFrom(majorBurble);
                                }
                            });

            // Synchronous first focus on the initial reference, then the actor receives it
            // together with the initial list.
            focusOnItem(initialReference);
            activity.getLinkedBurblesActor().updateItems(initialReference, initialBurbles.get());

        } else {
            ErrorHandler.logDebug(TAG, "initialBurbles is absent!!!");

            // Without initial links the replayed initial reference is kept, so about 500 ms after
            // subscribing the actor is filled from it.
            initialization =
                    currentReference
                            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Burble>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    ErrorHandler.logError(TAG, e);
                                }

                                @Override
                                public void onNext(Burble majorBurble) {
                                    ErrorHandler.logDebug(TAG, "currentReference onNext: " + majorBurble);
                                    focusOnItem(majorBurble);
                                    activity.getLinkedBurblesActor().updateItemFrom(majorBurble);
                                }
                            });

        }


        // All three pipelines go into one composite so a single clear or unsubscribe stops them
        // together.
        CompositeSubscription actorFromCampus = Subscriptions.from(
                initialization,


                activity.getLinkedBurblesActor().getCurrentMapItems()
                        .delay(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<Observable<MapItem>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorHandler.logError(TAG, e);
                            }

                            @Override
                            public void onNext(
                                    final Observable<MapItem> observable) {
                                observable
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<MapItem>() {
                                            @Override
                                            public void onCompleted() {


                                                // After the batch has been drawn, the focused
                                                // marker's info window is shown again.
                                                if (focusedMarker.isPresent()) {
                                                    focusedMarker.get().showInfoWindow();
                                                }

                                                // This pass starts only after every item of the
                                                // batch was drawn, so new items are already keys of
                                                // mapItemMarkers and only outdated ones end up in
                                                // the difference.
                                                observable
                                                        .toList()
                                                        .map(new Func1<List<MapItem>, Sets.SetView<MapItem>>() {
                                                            @Override
                                                            public Sets.SetView<MapItem> call(
                                                                    List<MapItem> mapItems) {
                                                                // Markers drawn earlier but missing from the fresh
                                                                // batch are removed. Example: drawn {A,B,C} and
                                                                // fresh {B,C,D} removes A, while D was already drawn
                                                                // through onNext. Sets.difference is a view over a
                                                                // copy of the key set taken under the map's lock.
                                                                Set<MapItem> currentDrawnSet;
                                                                synchronized (mapItemMarkers) {
                                                                    currentDrawnSet = new TreeSet<>(mapItemMarkers.keySet());
                                                                }
                                                                Set<MapItem> freshMapItemSet = new TreeSet<>(mapItems);
                                                                ErrorHandler.logVervose(TAG, "Remove non-existings: old item size: " + currentDrawnSet.size());
                                                                ErrorHandler.logVervose(TAG, "Remove non-existings: new item size: " + freshMapItemSet.size());
                                                                Sets.SetView<MapItem> toRemove = Sets.difference(currentDrawnSet,
                                                                        freshMapItemSet);

                                                                return toRemove;
                                                            }
                                                        })
                                                        .flatMap(new Func1<Sets.SetView<MapItem>, Observable<MapItem>>() {
                                                            @Override
                                                            public Observable<MapItem> call(Sets.SetView<MapItem> mapItems) {
                                                                ErrorHandler.logVervose(TAG, "Remove non-existings: toRemoved set size: " + mapItems.size());
                                                                return Observable.from(mapItems);
                                                            }
                                                        })
                                                        .subscribeOn(Schedulers.newThread())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Subscriber<MapItem>() {
                                                            @Override
                                                            public void onCompleted() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                ErrorHandler.logError(TAG, e);
                                                            }

                                                            @Override
                                                            public void onNext(MapItem mapItem) {
                                                                ErrorHandler.logVervose(TAG, "remove item from map: " + mapItem.getIdentity());
                                                                Marker removeMarker = mapItemMarkers.get(mapItem);
                                                                // A null means the item was already removed, for
                                                                // example by an overlapping pass, so it is skipped.
                                                                if (removeMarker != null) {
                                                                    // Focus is dropped before removal so focusedMarker
                                                                    // never keeps pointing at a marker no longer on the
                                                                    // map.
                                                                    if (isCurrentFocused(removeMarker) ) {
                                                                        unFocusAll();
                                                                    }
                                                                    removeMarker.remove();
                                                                    mapItemMarkers.remove(mapItem);
                                                                    removeInfoCardOf(mapItem);
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                try {

                                                    // A MapExceptionClearMarker error is treated as a
                                                    // request to wipe every marker and card; other
                                                    // errors are only logged.
                                                    if (e instanceof MapExceptionClearMarker) {
                                                        for (Marker removeMarker : mapItemMarkers.values()) {
                                                            removeMarker.remove();
                                                        }
                                                        mapItemMarkers.clear();
                                                        clearInfoCards();
                                                    } else {
                                                        ErrorHandler.logError(TAG, e);
                                                    }
                                                } catch (Exception e2) {
                                                    ErrorHandler.logError(TAG, e2);
                                                }
                                            }

                                            @Override
                                            public void onNext(MapItem mapItem) {
                                                ErrorHandler.logDebug(TAG, "currnetMapItems onNext: " + mapItem);
                                                // Passing true makes a new marker visible, since
                                                // createMarkerOptions uses this flag for visibility;
                                                // existing markers are updated in place.
                                                drawItem(mapItem, true);
                                            }
                                        });


                                // The complete batch goes to the card adapter in one updateCards
                                // call instead of one card at a time.
                                observable
                                        .toList()
                                        .subscribe(new Subscriber<List<MapItem>>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                ErrorHandler.logError(TAG, e);
                                            }

                                            @Override
                                            public void onNext(List<MapItem> mapItems) {
                                                addInfoCards(mapItems);
                                            }
                                        });
                            }
                        }),


                activity.getLinkedBurblesActor().getCurrentLinks()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Observable<Pair<Burble, Burble>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                            e.printStackTrace();

                        }

                        @Override
                        public void onNext(Observable<Pair<Burble, Burble>> pairObservable) {
                            // isEmpty emits true for a batch without pairs; only then are all
                            // drawn links cleared. A non-empty batch adds or replaces links and
                            // leaves others in place.
                            pairObservable.isEmpty()
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ErrorHandler.logError(TAG, e);
                                        }

                                        @Override
                                        public void onNext(Boolean isCurrentZoomOut) {
                                            // The value named isCurrentZoomOut is just the isEmpty
                                            // result: true means the batch had no pairs.
                                            if (isCurrentZoomOut) {
                                                clearLinks();
                                            }
                                        }
                                    });


                            pairObservable
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Pair<Burble, Burble>>() {
                                        @Override
                                        public void onCompleted() {}

                                        @Override
                                        public void onError(Throwable e) {
                                        ErrorHandler.logError(TAG, e );
                                        }

                                        @Override
                                        public void onNext(Pair<Burble, Burble> burblePair) {
                                        ErrorHandler.logVervose(TAG, "get update or add event of link from eventModel");
                                        // drawLink removes any line already stored under the same
                                        // key before drawing, so repeated pairs do not stack.
                                        drawLink(burblePair.first, burblePair.second);
                                        }
                                    });
                        }
                    })
        );





        return actorFromCampus;

    }

    /**
     * Removes every marker except the focused one, then empties the marker map and cards. The
     * focused marker is put back under its item and its card re-added, so afterwards the map and
     * strip hold only the focused item, with the strip hidden.
     */
    private void clearItemsExceptFocused() {
        for (Marker removeMarker : mapItemMarkers.values()) {
            if ( focusedMarker.isPresent() && focusedMarker.get().equals(removeMarker)) {
                continue;
            }
            removeMarker.remove();
        }
        mapItemMarkers.clear();
        clearInfoCards();
        hideInfoCards();

        if (focusedMarker.isPresent()) {
            mapItemMarkers.put(
                    (MapItem) focusedMarker.get().getData(),
                    focusedMarker.get()
            );

            addInfoCardOf((MapItem) focusedMarker.get().getData());
        }
    }

    /**
     * Drops focus first, then removes every marker from the map, empties the marker map and cards,
     * and hides the strip.
     */
    private void clearItemsAll() {
        focusedMarker = Optional.absent();
        for (Marker removeMarker : mapItemMarkers.values()) {
            removeMarker.remove();
        }
        mapItemMarkers.clear();
        clearInfoCards();
        hideInfoCards();
    }


    /**
     * public methods:
     */

    public LatLngBounds getCurrentViewport() {
        // Before the map exists this falls back to MapModel's initial viewport, so callers always
        // receive bounds.
        return map != null ? map.getProjection().getVisibleRegion().latLngBounds : MapModel.initialViewport;
    }

    public float getCurrentZoom() {
        // Likewise falls back to MapModel's initial zoom while map is null.
        return map != null ? map.getCameraPosition().zoom : MapModel.initialZoom;
    }


    @Override
    public void onDestroyView() {
        ErrorHandler.logDebug(TAG, "onDestroyVew");
        super.onDestroyView();

        subscriptions.unsubscribe();
    }




    /**
     * Fits the camera to the bounds of every marker on the map, search and upload markers
     * included, widened on all four sides. Each side is moved outward by 20% of the
     * corner-to-corner distance from MapUtils.distance: a distance of 10 moves north, east, south
     * and west each by 2 in the same unit. With no markers nothing happens; with one marker the
     * distance is 0 and the bounds stay a single point.
     */
    final void extendViewportToWholeMarkerVisible() {

        ErrorHandler.logDebug(TAG, "extendViewportToWholeMarkerVisible");

        if (map.getMarkers().size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Marker marker : map.getMarkers()) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();

            LatLng northeast = bounds.northeast;
            LatLng southwest =  bounds.southwest;

            double goX = 0.20;
            double distance = MapUtils.distance(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude) * goX;
            LatLng extendedNortheast = new LatLng(MapUtils.goNorth(northeast.latitude, distance), MapUtils.goEast(northeast.longitude, distance));
            LatLng extendedSouthwest = new LatLng(MapUtils.goSouth(southwest.latitude, distance), MapUtils.goWest(southwest.longitude, distance));
            LatLngBounds extendedBounds = new LatLngBounds(extendedSouthwest, extendedNortheast);

            // No pixel padding: the 20% widening is the only margin.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(extendedBounds, 0 /*margin for padding around bound in pixel*/), null);
        }
    }

    /**
     * Moves to a point and then runs the callback. With no map yet, the move and callback are
     * stored for initMap. When already there by MapUtils.equalPractically and at the same zoom,
     * the callback runs at once. Otherwise the camera animates with the larger of the current and
     * requested zoom, so it never zooms out: at 17 with 15 requested it stays at 17, at 12 it goes
     * to 15.
     */
    public void goToPositionAndDo(final LatLng latLng, final float zoom, GoogleMap.CancelableCallback onFinishedCallback) {

        if (map == null) {
            initialMovement =  Optional.of(new Func1<GoogleMap, Void>() {
                @Override
                public Void call(GoogleMap map) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                    if ( onFinishedCallback != null ) {
                        onFinishedCallback.onFinish();
                    }
                    return null;
                }
            });
         } else {
            if (MapUtils.equalPractically(getCurrentViewport().getCenter(), latLng, zoom) && getCurrentZoom() == zoom) {
                if (onFinishedCallback != null) {
                    onFinishedCallback.onFinish();
                }
            } else {
                float zoomGreaterOrEqual = Math.max(getCurrentZoom(), zoom);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)      // Sets the center of the map
                            .zoom(zoomGreaterOrEqual)          // Sets the zoom
                        .build();

                // animateCamera calls the callback's onFinish when the animation ends or onCancel
                // when it is interrupted.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), onFinishedCallback);
            }
        }
    }






    /**
     * Like goToPositionAndDo but without animation or callback, and it sets the exact zoom even if
     * that zooms out. With no map it records the move for initMap, replacing any earlier one.
     */
    public void moveToPosition(final LatLng latLng, final float zoom) {

        if ( map != null ) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        } else {
            initialMovement =  Optional.of(new Func1<GoogleMap, Void>() {
                @Override
                public Void call(GoogleMap map) {


                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                    return null;
                }
            });

        }

    }

    /**
     * At zoom 15 or closer the camera only shifts enough to bring the point into the inner
     * viewport. Below 15 it goes to the point at zoom 15: at zoom 12 it ends at 15, at 16 it stays
     * at 16.
     */
    public void zoomTo(LatLng latLng) {
        if (getCurrentZoom() >= 15) {
            moveToInnerViewport(latLng);
        } else {
            goToPositionAndDo(latLng, 15, null);
        }
    }


    /**
     * Observable.from iterates the live values view of the synchronized map when subscribed, not a
     * copy taken now.
     */
    public Observable<Polyline> getBurbleLinks() {
        return Observable.from(burbleLinks.values());
    }




    /**
     * Marker options for an item: the snippet carries the majority name, the data carries the item
     * for click handling and lookups, and the anchor comes from the item's pair. The second
     * parameter becomes the marker's visibility.
     */
    public MarkerOptions createMarkerOptions(MapItem mapItem, boolean disableZoomingOnClick) {

        MapItem.Majority majority = mapItem.getMajority();

        return new MarkerOptions()
                .position(mapItem.getMarkerPosition())
                .title(mapItem.getMarkerTitle())
                .visible(disableZoomingOnClick)
                .snippet(majority.toString())
                .data(mapItem)
                .icon(mapItem.getMarkerIcon())
                .anchor((float) mapItem.getAnchor().first, (float) mapItem.getAnchor().second);
    }

    /**
     * Updates the marker of an item already drawn, or adds one, and returns it. A focused marker
     * only gets its focused icon here, while others get icon, anchor and snippet from the current
     * item. The position changes only when it differs. The data is always replaced so later casts
     * see the newest item. Drawing time is logged in milliseconds.
     */
    final Marker drawItem(MapItem mapItem, boolean disableZoomingOnClick) {


        long start = (new Date()).getTime();
        ErrorHandler.logVervose(TAG, "draw item: " + mapItem.getIdentity() + " of " + mapItem.getMajority());
        Marker returnValue = null;

        // The TreeMap decides presence by compareTo, so an updated item that compares equal to the
        // stored key finds the existing marker.
        if (mapItemMarkers.containsKey(mapItem)) {
            ErrorHandler.logVervose(TAG, "draw item: I already exist");

            // exsiting item is updated.
            Marker updatedMarker = mapItemMarkers.get(mapItem);

            // Focus is matched by identity, not by marker, so the focused item keeps its focused
            // icon when a newer copy of it arrives.
            if (focusedMarker.isPresent() && ((MapItem)focusedMarker.get().getData()).getIdentity().equals(mapItem.getIdentity()) ) {
                ErrorHandler.logVervose(TAG, "draw item: I'm focused");
                updatedMarker.setIcon(mapItem.getFocusedMarkerIcon());

            } else {
                ErrorHandler.logVervose(TAG, "draw item: I have different majority from old one");
                updatedMarker.setIcon(mapItem.getMarkerIcon());
                updatedMarker.setAnchor((float)mapItem.getAnchor().first, (float)mapItem.getAnchor().second);
                updatedMarker.setSnippet(mapItem.getMajority().toString());
            }


            if (!updatedMarker.getPosition().equals(mapItem.getMarkerPosition())) {
                ErrorHandler.logVervose(TAG, "draw item: I have different position from old one");
                updatedMarker.setPosition(mapItem.getMarkerPosition());
            }


            updatedMarker.setData(mapItem);

            returnValue = updatedMarker;
        } else {
            ErrorHandler.logVervose(TAG, "draw item: I am brand new one!");



            // A new marker is added to the map and recorded under its item, so the removal pass
            // and focus lookups can find it.
            returnValue = map.addMarker(createMarkerOptions(mapItem, disableZoomingOnClick));
            mapItemMarkers.put(mapItem, returnValue);
        }
        long end = (new Date()).getTime();
        ErrorHandler.logVervose(TAG, "time of drawing : " + (end - start) + " ms");
        return returnValue;
    }

    /**
     * Reads the majority name that createMarkerOptions and drawItem store in the snippet, falling
     * back to Minor's name if reading it throws.
     */
    private String getMajority(Marker marker) {
        String majorityType;
        try {
            majorityType = ((String)marker.getSnippet());
        } catch (Exception e) {
            ErrorHandler.logError(TAG, e.toString());
            majorityType = MapItem.Majority.Minor.toString();
        }
        return majorityType;
    }

    /**
     * Draws or redraws the link between two burbles. A polyline already stored under the pair's
     * key is removed from the map first, then the new one is drawn and stored, keeping at most one
     * line per key.
     */
    public Polyline drawLink(Burble burbleA, Burble burbleB) {
        ErrorHandler.logVervose(TAG, "draw link: from " + burbleA.getIdentity() + " to " + burbleB.getIdentity());

        Pair<Burble, Burble> pair = Pair.create(burbleA, burbleB);
        if (burbleLinks.containsKey(pair)) {
            Polyline removedLink = burbleLinks.get(pair);
            removedLink.remove();
        }


        Polyline returnValue = drawLine(burbleA, burbleB);

        burbleLinks.put(pair, returnValue);
        return returnValue;
     }

    /**
     * Straight two-point line between the two marker positions; z-index 100 draws it above
     * overlays with a lower z-index, and its data holds the pair.
     */
    private Polyline drawLine(Burble burbleA, Burble burbleB) {
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(linkColor)
                .width((float) linkWidth)
                .zIndex(100.0f)
                .data(Pair.create(burbleA, burbleB))
                .add(burbleA.getMarkerPosition(), burbleB.getMarkerPosition());

        return map.addPolyline(polylineOptions);
    }

    /**
     * Compares with equals against the focused marker; with nothing focused it is false.
     */
    final boolean isCurrentFocused(Marker marker) {

        Optional<Marker> focused = focusedMarker;
        return focused.isPresent() ? focused.get().equals(marker) : false;
    }



    /**
     * Shows a favorite place as the single search-result marker, its data set to the place. It is
     * not stored in mapItemMarkers, so item batches never remove it.
     */
    public Marker drawPlace(FavoritePlace favoritePlace) {



        removePlaceMarker();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place);
        MarkerOptions options = new MarkerOptions().position(favoritePlace.getLatLng()).icon(icon).title(favoritePlace.getPlaceName());
        Marker marker = map.addMarker(options);
        marker.setData((Object) favoritePlace);

        placeSearched = Optional.of(marker);

        return marker;

    }

    /**
     * Same as the favorite place version, using the Places result's geometry location and name.
     */
    public Marker drawPlace(GooglePlace googlePlace) {


        removePlaceMarker();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place);
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(googlePlace.geometry.location.lat, googlePlace.geometry.location.lng))
                .icon(icon)
                .title(googlePlace.name);
        Marker marker = map.addMarker(options);
        marker.setData((Object) googlePlace);

        placeSearched = Optional.of(marker);

        return marker;
    }


    /**
     * Also called on every touch down, so the search marker disappears as soon as the user touches
     * the map.
     */
    public void removePlaceMarker() {
        if ( placeSearched.isPresent() ) {
            placeSearched.get().remove();
            placeSearched = Optional.absent();
        }
    }


    /**
     * Draws the night overlay when the user's setting allows it, or when no user is signed in.
     * Every ground overlay is removed before adding, so repeated onStart calls never stack
     * overlays. The band spans the longitudes returned for hours 15 and 9 and latitudes ±85.1,
     * just past the Web Mercator limit, so it covers the map's full height.
     */
    public void drawDayNight() {

        Optional<User> activeUser = MyApplication.getCurrentUser();
        boolean drawDayNight = activeUser.isPresent() ? activeUser.get().getSettings().isAPP_MAP_DAY_NIGHT() : true;

        if (drawDayNight) {

            ErrorHandler.logVervose(TAG, "drawItems day and night");

            double westLongtude = getLngAtHour(15);
            double eastLongitude = getLngAtHour(9);
            // Traced for a device at UTC+9 at 21:00: hour 15 gives 45 and hour 9 gives -45. A west
            // edge east of the east edge makes LatLngBounds span across the 180th meridian.
            LatLngBounds bounds = new LatLngBounds(new LatLng(-85.1, westLongtude), new LatLng(85.1, eastLongitude));

            GroundOverlayOptions nightOverlayOptions = new GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_overlay_night6))
                    .positionFromBounds(bounds);

            for (GroundOverlay removeOverlay : map.getGroundOverlays()) {
                removeOverlay.remove();
            }
            map.addGroundOverlay(nightOverlayOptions);

        } else {

            for (GroundOverlay removeOverlay : map.getGroundOverlays()) {
                removeOverlay.remove();
            }
        }
    }

    /**
     * Turns an hour into a longitude from the device time zone. It takes the raw UTC offset in
     * hours, which ignores daylight saving, and the current local hour. The hour difference is
     * multiplied by 15 and applied westward from 0. At UTC+9 and 21:00 for hour 15: floor(21 - 9)
     * - 15 = -3, and goWest(0, -45) = 45.
     */
    private double getLngAtHour(int hour) {

        Calendar cal = Calendar.getInstance();
        final TimeZone tz = cal.getTimeZone();
        final int offsetFromUTC = tz.getRawOffset();
        final double offsetSec = offsetFromUTC / 1000.0;
        final double offsetMin = offsetSec / 60.0;
        final double offsetInHour = offsetMin / 60.0;
        final int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        final int currentMin = cal.get(Calendar.MINUTE);


        final int executionHour = currentHour + (currentMin/60);
        final int differenceHour = (int) (Math.floor(executionHour - offsetInHour) - hour);
        final double longitude = goWest(0.0, differenceHour * 15);


        return longitude;


    }


    /**
     * Subtracts in degrees and adds 360 once when the result is below -180: goWest(-170, 30) gives
     * -200, then 160. Results above 180 are returned as they are.
     */
    private double goWest(double longitude, double distanceX) {
        double result = longitude - distanceX;
        if (result < -180) {
            result = result + 360;
        }
        return result;
    }

    /**
     * Removes every drawn link from the map and then empties the key map.
     */
    public void clearLinks() {
        for (Polyline removedLink : burbleLinks.values()) {
            removedLink.remove();
        }
        burbleLinks.clear();
    }

    /**
     * Re-applies the current focus, moving the camera and showing its card, so a restarted
     * fragment shows the same selection.
     */
    public void focusOnIfExist() {
        Optional<Marker> oldSelected = focusedMarker;
        ErrorHandler.logVervose(TAG, "focusOnIfExist - " + oldSelected);
        if ( oldSelected.isPresent()) {
            focusOnMarkerAndGoto(oldSelected.get());
        }
    }

    /**
     * Focuses the marker for an item, drawing it first if needed, and returns whether a marker
     * already existed. An existing marker gets the item's position and data. A new one is marked
     * Major on the passed item, drawn, given a card, and the cards are reordered around it. Focus
     * itself can still fail inside focusOnMarker if the item is not clickable.
     */
    public boolean focusOnItem(MapItem mapItem) {

        ErrorHandler.logVervose(TAG, "focusOnItem: " + mapItem.getIdentity());
        Optional<Marker> oldSelected = getMarker(mapItem);

        boolean existing;
        if ( oldSelected.isPresent()) {
            existing = true;

            Marker oldMarker = oldSelected.get();
            oldMarker.setPosition(mapItem.getMarkerPosition());
            oldMarker.setData(mapItem);
            focusOnMarkerAndGoto(oldMarker);
        } else {
            existing = false;

            mapItem.setMajority(MapItem.Majority.Major);
            Marker newMarker = drawItem(mapItem, true);
            addInfoCardOf(mapItem);
            reorderCardsFrom(mapItem);
            focusOnMarkerAndGoto(newMarker);
        }

        return existing;
    }

    /**
     * Looks up by compareTo through the TreeMap; a null becomes absent.
     */
    private Optional<Marker> getMarker(MapItem mapItem) {
        return Optional.fromNullable(mapItemMarkers.get(mapItem));
    }

    /**
     * Only a successful focus moves the camera, scrolls the pager to the item's card and shows the
     * strip.
     */
    final  void focusOnMarkerAndGoto(Marker marker) {
        ErrorHandler.logVervose(TAG, "focusOnMarkerAndGoTo: " + ((MapItem)marker.getData()).getIdentity());
        if ( focusOnMarker(marker)) {
            moveToInnerViewport(marker);
            scrollInfoCardTo((MapItem)marker.getData());
            showInfoCards();
        }
    }

    /**
     * Focuses the marker of the item selected in the info cards and brings it into the viewport.
     * @param mapItem
     */
    final void syncFocusBetweenInfocardAndMarkerBurble(MapItem mapItem) {
        Optional<Marker> oldSelected = getMarker(mapItem);

        if ( oldSelected.isPresent()) {

            // Unlike focusOnMarkerAndGoto, the pager is not scrolled here, because the selection
            // came from the pager itself.
            if (focusOnMarker(oldSelected.get())) {
                moveToInnerViewport(oldSelected.get());
                showInfoCards();
            }
        }
    }

    /**
     * Focuses a marker only if it is on the map and carries a clickable MapItem, returning false
     * otherwise and leaving the old focus alone. If the same identity is already focused, its info
     * window is shown again. Otherwise the old marker gets its normal icon back, this one gets the
     * focused icon and anchor, is recorded and shows its window.
     */
    private boolean focusOnMarker(Marker marker) {

        ErrorHandler.logVervose(TAG, "focusOnMarker: " + ((MapItem)marker.getData()).getIdentity());
        boolean result;
        if (map.getMarkers().contains(marker) && marker.getData() instanceof MapItem && ((MapItem)marker.getData()).isClickable()) {

            ErrorHandler.logVervose(TAG, "focusOnMarker: " + ((MapItem)marker.getData()).toString());

            Optional<Marker> oldSelected = focusedMarker;

                // Matched by item identity rather than marker, so a replaced marker for the same
                // item counts as already focused.
                if ( oldSelected.isPresent() && ((MapItem)oldSelected.get().getData()).getIdentity().equals(((MapItem)marker.getData()).getIdentity()) ) {

                    ErrorHandler.logVervose(TAG, "focusOnMarker: \uc774\ubbf8 \ud3ec\ucee4\uc2a4\ub41c \ub9c8\ucee4");
                    marker.showInfoWindow();
                    result = true;

                } else {

                    if ( oldSelected.isPresent() ) {
                        unfocusOnMarker(oldSelected.get());
                    }

                    if ( marker.getData() instanceof MapItem ) {

                        MapItem mapItem = ((MapItem) marker.getData());

                        marker.setIcon(mapItem.getFocusedMarkerIcon());
                        marker.setAnchor((float)mapItem.getAnchor().first, (float)mapItem.getAnchor().second);   // needed if size of current focused becomes different from old one.

                        ErrorHandler.logVervose(TAG, "focusOnMarker: \uc0c8\ub85c \ud3ec\ucee4\uc2a4\ud558\uc790!");
                        focusedMarker = Optional.of(marker);
                        marker.showInfoWindow();
                    }
                    result = true;
                }

        } else {
            ErrorHandler.logVervose(TAG, "focus on marker failed: no such marker");
            result = false;
        }

        return result;
    }

    /**
     * Restores the focused marker's normal look, then records that nothing is focused.
     */
    public void unfocusOnSelectedMarker() {
        Optional<Marker> oldSelected = focusedMarker;

        ErrorHandler.logVervose(TAG, "unfocusOnSelectedMarker: " + oldSelected);

        if ( oldSelected.isPresent()) {
            unfocusOnMarker(oldSelected.get());
            focusedMarker = Optional.absent();
        }

    }


    /**
     * Restores the item's normal icon and anchor and hides the card strip. If restoring throws,
     * focus is reset to absent. The info window is hidden in every case.
     */
    private void unfocusOnMarker(Marker marker) {
        ErrorHandler.logVervose(TAG, "unfocusOnMarker: " + ((MapItem)marker.getData()).getIdentity());
        if ( marker.getData() instanceof MapItem ) {
            MapItem mapItem = (MapItem) marker.getData();
            try {

                marker.setIcon(mapItem.getMarkerIcon());
                marker.setAnchor((float) mapItem.getAnchor().first, (float) mapItem.getAnchor().second);

            } catch (Exception e ) {
                focusedMarker = Optional.absent(); // reset the focused marker when its icon can't be applied.
            }
            hideInfoCards();
        }

        marker.hideInfoWindow();
    }

    private void moveToInnerViewport(Marker marker) {
        moveToInnerViewport(marker.getPosition());
    }

    /**
     * Keeps a point inside an inner circle around the viewport center, with a radius of 25% of the
     * smaller viewport span in degrees. Width comes from the near corners and is taken the short
     * way when over 180. A point already inside causes no move; otherwise the center moves toward
     * it so it lands on the circle. With spans 0.04 and 0.02, the radius is 0.005; a point 0.008
     * east and 0.006 north is 0.01 away, so the center moves 0.004 east and 0.003 north.
     */
    private void moveToInnerViewport(LatLng latLng) {
        ErrorHandler.logDebug(TAG, "moveToInnerViewport");
        LatLngBounds viewport = getCurrentViewport();

        double southLatitude = viewport.southwest.latitude;
        double northLatitude = viewport.northeast.latitude;
        double westLongitude = map.getProjection().getVisibleRegion().nearLeft.longitude;
        double eastLongitude = map.getProjection().getVisibleRegion().nearRight.longitude;
        double westToEastDistanceX = Math.abs(eastLongitude - westLongitude);
        westToEastDistanceX = westToEastDistanceX < 180 ? westToEastDistanceX : (360 - westToEastDistanceX);
        double northToSouthDistanceY = northLatitude - southLatitude;

        double leastGap = Math.min(northToSouthDistanceY, westToEastDistanceX);
        double paddingShrinkRatio = 0.25;
        double leastGapWithPadding = leastGap * paddingShrinkRatio;

        LatLng currentCenter = viewport.getCenter();

        double direction_x = latLng.longitude - currentCenter.longitude;
        double direction_y = latLng.latitude - currentCenter.latitude;
        double distanceToTarget = Math.sqrt(direction_x*direction_x + direction_y*direction_y);
        double actualLeastGap = distanceToTarget - leastGapWithPadding;
        // Zero or less means the point is within the inner circle already.
        if ( actualLeastGap <= 0 ) {
            return;
        }

        direction_x = direction_x / distanceToTarget;
        direction_y = direction_y / distanceToTarget;
        direction_x = actualLeastGap * direction_x;
        direction_y = actualLeastGap * direction_y;
        LatLng minimumToGoLocation = new LatLng(currentCenter.latitude + direction_y, currentCenter.longitude + direction_x);
        map.animateCamera(CameraUpdateFactory.newLatLng(minimumToGoLocation));
    }



    /**
     * Installs a fresh card adapter on each login, so cards come only from the new subscriptions.
     * The host must also be a MapActivity for this cast, besides the LinkedBurbleActivity cast in
     * onCreateView. Selecting a page focuses the matching marker, and scroll-state changes update
     * the arrow buttons.
     */
    private void initializeInfoCards(User user) {

        ErrorHandler.logVervose(TAG, "initializeInfoCards");
        InfoCardPagerAdapterInfinite adapter = new InfoCardPagerAdapterInfinite(Optional.absent(), (MapActivity) getActivity(), infoCardViewPagerBurble, user);
        infoCardViewPagerBurble.setOverScrollMode(View.OVER_SCROLL_NEVER);


        infoCardViewPagerBurble.setAdapter(adapter);
        infoCardViewPagerBurble.setOnInfinitePageChangeListener(new InfiniteViewPager.OnInfinitePageChangeListener() {



            @Override
            public void onPageScrolled(Optional<MapItem> currentIndicator, float positionOffset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(Optional<MapItem> currentIndicator) {
                if (currentIndicator.isPresent()) {
                    // A selected card drives marker focus and camera through
                    // syncFocusBetweenInfocardAndMarkerBurble.
                    syncFocusBetweenInfocardAndMarkerBurble(currentIndicator.get());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each arrow shows only while the pager can move that way.
                btn_info_card_leftBurble.setVisibility(infoCardViewPagerBurble.canMoveToPreviousItem() ? View.VISIBLE : View.GONE);
                btn_info_card_rightBurble.setVisibility(infoCardViewPagerBurble.canMoveToNextItem() ? View.VISIBLE : View.GONE);

                // The arrow part is hidden while the user drags the pager and shown again in every
                // other state.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { // dragging
                    part_info_card_arrow_linked_burble.setVisibility(View.GONE);
                } else {
                    part_info_card_arrow_linked_burble.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollFinished(Optional<MapItem> newCurrentIndicator) {
            }
        });



        btn_info_card_leftBurble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCardViewPagerBurble.moveToPreviousItem();
            }
        });
        btn_info_card_rightBurble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCardViewPagerBurble.moveToNextItem();
            }
        });


    }

    /**
     * Card views looked up in setLayout; used by the card helpers and the page listener.
     */
    InfiniteViewPager infoCardViewPagerBurble;
    View btn_info_card_leftBurble;
    View btn_info_card_rightBurble;
    View part_info_card_arrow_linked_burble;
    private View infoCardPartBurble;


    /**
     * Shows the card strip with arrows matching the pager's position.
     */
    private void showInfoCards() {

        ErrorHandler.logVervose(TAG, "showInfoCards");
        btn_info_card_leftBurble.setVisibility(infoCardViewPagerBurble.canMoveToPreviousItem() ? View.VISIBLE : View.GONE);
        btn_info_card_rightBurble.setVisibility(infoCardViewPagerBurble.canMoveToNextItem() ? View.VISIBLE : View.GONE);
        infoCardPartBurble.setVisibility(View.VISIBLE);


        hideMapButtons();
    }

    private void hideInfoCards() {
        ErrorHandler.logVervose(TAG, "hideInfoCards");
        // Guards against a call before setLayout has looked up the view.
        if ( infoCardPartBurble != null) {
            infoCardPartBurble.setVisibility(View.GONE);
        }

        showMapButtons();
    }


    /**
     * Control buttons looked up in setLayout and wired in setUIEvents.
     */
    private LinearLayout group_map_control_buttons;
    private View button_my_location;
    private View button_extend_viewport;
    private View button_place_search;

    private void showMapButtons() {
    }

    private void hideMapButtons() {
    }

    /**
     * Asks the adapter set in initializeInfoCards to reorder its cards around the given item.
     */
    final void reorderCardsFrom(final MapItem swipeIndicator) {
        ErrorHandler.logVervose(TAG, "reorderCardsFrom: " + swipeIndicator.getIdentity());
        ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter()).reOrderCards(infoCardViewPagerBurble, swipeIndicator);
    }

    /**
     * Moves the pager only when no card is current or the current card is a different identity,
     * avoiding a needless move to the card already shown.
     */
    private void scrollInfoCardTo(MapItem mapItem) {
        ErrorHandler.logVervose(TAG, "scrollInfoCardTo: " + mapItem.getIdentity());
        InfoCardPagerAdapterInfinite infoCardAdapter = ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter());
        Optional<MapItem> currentIndicator = infoCardAdapter.getCurrentIndicator();
        if ( !currentIndicator.isPresent() || !currentIndicator.get().getIdentity().equals(mapItem.getIdentity())) {
            infoCardViewPagerBurble.setCurrentIndicator(Optional.of(mapItem));
        }
    }

    /**
     * Adds or updates one card through the adapter.
     */
    private void addInfoCardOf(MapItem mapItem) {
        InfoCardPagerAdapterInfinite infoCardAdapter = ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter());
        infoCardAdapter.updateCard(infoCardViewPagerBurble, mapItem);
    }



    /**
     * Passes a whole batch to the adapter in one call.
     */
    final void addInfoCards(List<MapItem> mapItems) {
        InfoCardPagerAdapterInfinite infoCardAdapter = ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter());
        infoCardAdapter.updateCards(mapItems);
    }

    /**
     * Drops the card of a removed item.
     */
    final void removeInfoCardOf(MapItem mapItem) {
        InfoCardPagerAdapterInfinite infoCardAdapter = ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter());
        infoCardAdapter.removeCard(infoCardViewPagerBurble, mapItem);
    }

    /**
     * Tolerates a call before any adapter has been set, such as during a clear ahead of
     * initializeInfoCards.
     */
    final void clearInfoCards() {

        ErrorHandler.logVervose(TAG, "clearInfoCards: ");
        if (infoCardViewPagerBurble.getAdapter() != null ) {
            InfoCardPagerAdapterInfinite infoCardAdapter = ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter());
            infoCardAdapter.removeAll(infoCardViewPagerBurble);
        }
    }


    /**
     * interface functions
     */

    public void unFocusAll() {

        // Public entry for dropping focus; used by map taps and the control buttons.
        unfocusOnSelectedMarker();
    }

    /**
     * Pushes a new reference; after the 500 ms quiet window the subscription focuses it and has
     * the actor update from it.
     */
    public void showMoreLinkedBurble(Burble reference) {
        ErrorHandler.logVervose(TAG, "showMoreLinkedBurble: " + reference.toString());

        currentReference.onNext(reference);
    }

    /**
     * Draws the favorite place marker with its info window open and animates there at zoom 15,
     * whatever the current zoom.
     */
    public void drawPlaceMarkerAndGo(FavoritePlace favoritePlace) {
        drawPlace(favoritePlace).showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(favoritePlace.getLatLng(), 15f));
    }

    /**
     * Same for a Places result, using its geometry location.
     */
    public void drawPlaceMarkerAndGo(GooglePlace googlePlace) {
        drawPlace(googlePlace).showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googlePlace.geometry.location.lat, googlePlace.geometry.location.lng), 15f));
    }

    /**
     * Uploads a new burble while a temporary marker stands in. The upload runs on a new thread and
     * its result is handled on the main thread. The uploaded burble is marked Major and handed to
     * the actor, so it arrives like any other item. Completion and error both reset the status and
     * remove the temporary marker.
     */
    public void uploadBurbleCreating(final BurbleCreating creating, final User user) {

        final UUID uuid = drawUploadingBurble(creating);
        activity.setBackgroundUploadingStatusSimple(LinkedBurbleActivity.UploadingState.Uploading);
        creating
            .uploadToServer(user)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Burble>() {
                @Override
                public void onCompleted() {
                    activity.setBackgroundUploadingStatusSimple(LinkedBurbleActivity.UploadingState.Ready);
                    removeUploadingBurble(uuid);
                }

                @Override
                public void onError(Throwable e) {
                    activity.setBackgroundUploadingStatusSimple(LinkedBurbleActivity.UploadingState.Ready);
                    removeUploadingBurble(uuid);
                    // No dialog once the fragment is detached, since building it needs the
                    // activity.
                    if (getActivity() == null) return;
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.app_network_error_msg))
                            .setPositiveButton(getString(R.string.app_network_error_retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry starts over with the same creating object and user,
                                    // drawing a new temporary marker.
                                    uploadBurbleCreating(creating, user);
                                }
                            }).setNegativeButton(getString(R.string.app_noMoreViews_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            })
                            .create();
                    // Touching outside does not close the dialog, so the user must pick retry or
                    // back.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                @Override
                public void onNext(Burble burble) {
                    burble.setMajority(MapItem.Majority.Major);
                    activity.getLinkedBurblesActor().updateItem(burble);
                }
            });
    }

    /**
     * Each upload gets its own random id, so several uploads at once keep separate temporary
     * markers.
     */
    private UUID drawUploadingBurble(BurbleCreating creating) {

        final UUID uuid = UUID.randomUUID();
        Marker marker = map.addMarker(createTempBurbleMarkerOptions(creating));
        uploadingMarkers.put(uuid, marker);
        return uuid;
    }

    /**
     * Temporary marker from the creating object's coordinates, title and temp icon. The anchor
     * (0.5, 1.0) puts the icon's bottom center on the position, and the snippet says Major.
     */
    public MarkerOptions createTempBurbleMarkerOptions(BurbleCreating mapItem) {


        return new MarkerOptions()
                .position(new LatLng(mapItem.getLatitude(), mapItem.getLongitude()))
                .title(mapItem.getTitle())
                .snippet(MapItem.Majority.Major.toString())
                .data(mapItem)
                .icon(mapItem.getTempMarkerIcon())
                .anchor(0.5f, 1.0f);
    }

    /**
     * An unknown id gives null from get, and the resulting exception is logged instead of thrown.
     */
    final void removeUploadingBurble(UUID uuid) {
        try {
            uploadingMarkers.get(uuid).remove();
        } catch (Exception e) {

            ErrorHandler.logError(TAG, e);
        }
    }


    /**
     * Touch reactions on the map: touch down removes the search marker and drag cancels the
     * pending location update. Double tap, double-tap-drag and multi-tap are routed to onPinch,
     * which only logs.
     */
    class basicMapInteractionListener implements TouchableWrapper.UserInteractionListener {

        @Override
        public void onTouchDown() {

            removePlaceMarker();
        }

        @Override
        public void onTouchUp() {}

        @Override
        public void onDrag() {
            ErrorHandler.logVervose("autorefresh", "onDrag");

            MyLocation.cancelUpdateMyLocation();
        }

        @Override
        public void onPinch() {
            ErrorHandler.logVervose("autorefresh", "onPinch");


        }

        @Override
        public void onDoubleTap() {
            ErrorHandler.logVervose("autorefresh", "onDoubleTap");
            onPinch();
        }

        @Override
        public void onDoubleTapAndDrag() {

            onPinch();

        }

        @Override
        public void onMultiTap() {

            onPinch();

        }
    }
}
