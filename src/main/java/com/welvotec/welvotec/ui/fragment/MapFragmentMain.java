/*
 * Shows the signed-in user's nearby burbles or avatars on a map, with one marker per item, one
 * swipeable info-card pager per item type, the user's own avatar marker, a searched-place marker,
 * a day/night shading overlay and placeholders for uploads. The MapModel shared with MainActivity
 * supplies the map state, camera references and sorting. subscribeToMarkableActor picks the actor
 * for the current state, feeds it each new reference, draws what it emits into mapItemMarkers and
 * removes stale markers and cards. Touch gestures pause drawing and then schedule a delayed
 * refresh through updateItemsDelayed, which pushes a new reference back into the model.
 * onCreateView must run before initMap, setMapModel or any drawing.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidmapsextensions.MapFragment;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.GroundOverlay;
import com.androidmapsextensions.GroundOverlayOptions;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polygon;
import com.androidmapsextensions.PolygonOptions;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MarkableActor;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.customExceptions.MapExceptionClearMarker;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchResults;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchableZoom;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapTile;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.service.location.Geocoding;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.ui.activity.BurbleShareActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.InfiniteViewPager;
import com.welvotec.welvotec.ui.adapter.InfoCardPagerAdapterInfinite;
import com.welvotec.welvotec.ui.view.TouchableWrapper;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.welvotec.welvotec.util.PrisonGuard;
import com.welvotec.welvotec.util.RxHelper;
import com.welvotec.welvotec.util.ThreadHelper;
import com.google.android.gms.maps.CameraUpdate;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Extends the maps-extensions MapFragment, whose getExtendedMap gives markers that can carry a
 * data object. Every item marker stores its MapItem this way, and the click handlers and focus
 * logic read it back with getData.
 */
public class MapFragmentMain extends MapFragment{

    /**
     * Delay in milliseconds before a gesture-triggered refresh fires. Each new call to
     * updateItemsDelayed cancels the pending timer and starts a new one, so with repeated gestures
     * only the last one leads to a load.
     */
    private static final int autoRefreshDelay = 1000;

    final String TAG = this.getClass().getSimpleName();

    //MainActvieity Instance
    MainActivity mainActivity;

    //MapModel shared with MainActivity
    MapModel mapModel;

    //Map Components
    private boolean initialized = false;
    /**
     * Guards onStart so that onLogin runs once per signed-in session. onStart resets it when it
     * finds no user, so a later sign-in runs onLogin again.
     */
    private boolean onLoginCalled = false;
    /**
     * The extended map, set in onCreateView. Drawing methods use it directly. getCurrentMapCenter,
     * getCurrentViewport, getCurrentZoom, moveCamera and the private animateCamera fall back to
     * model defaults or queue the movement when it is null.
     */
    private GoogleMap map;

    // Markers on a map, keyed by item
    SortedMap<MapItem, Marker> mapItemMarkers = Collections.synchronizedSortedMap(new TreeMap<>());

    /**
     * The actor for the current map state, either nearby burbles or nearby avatars;
     * subscribeToMarkableActor swaps it. It is null until the first map state arrives, which is
     * why the camera callbacks check for null before handing it the viewport.
     */
    MarkableActor currentMarkableActor = null;

    // Subscriptions for drawing and adjusting markers
    Subscription drawingMarkers = Subscriptions.empty();
    /**
     * Holds the stream that reworks visible markers. Touch-down unsubscribes it, and touch-up,
     * startDrawExplicitly and subscribeToMarkableActor replace it, so marker icons are not changed
     * while a finger is on the map.
     */
    Subscription startToAdjustMarkers = Subscriptions.empty();
    /**
     * The inner subscription of the latest adjustment pass. It is kept on its own so that a newer
     * pass can cancel the one still in progress, and so onDestroyView can stop it.
     */
    Subscription adjustingMarkers = Subscriptions.empty();

    // Avatar Marker
    private Optional<Marker> myAvatarMarker = Optional.absent();

    // Currently focused marker, kept in sync with the info card indicator
    Optional<Marker> focusedMarker = Optional.absent();


    // Selected Place Marker
    private Optional<Marker> placeSearched = Optional.absent();

    /**
     * Icon that spins while items load. startRefreshAni starts the animation on it and
     * stopRefreshAni clears it.
     */
    ImageView icon_refresh;
    private ImageView icon_place_search;

    /**
     * Left and right arrow buttons of each pager. They are set VISIBLE or INVISIBLE from
     * canMoveToPreviousItem and canMoveToNextItem, and clicking them steps the pager.
     */
    View btn_info_card_leftBurble;
    View btn_info_card_rightBurble;
    View btn_info_card_leftAvatar;
    View btn_info_card_rightAvatar;

    //InfoCard Components
    private View infoCardPartBurble;
    /**
     * Arrow views under each card part. The page listener hides them while the user drags the
     * pager and shows them again in any other scroll state.
     */
    View part_info_card_arrow_burble;
    private View infoCardPartAvatar;
    View part_info_card_arrow_avatar;

    /**
     * One pager per item type. reorderCardsFrom, scrollInfoCardTo, addInfoCardOf and
     * removeInfoCardOf choose between them by whether the item is a Burble or an Avatar.
     */
    InfiniteViewPager infoCardViewPagerBurble;
    InfiniteViewPager infoCardViewPagerAvatar;


    // InfoCard Control Flags and Locks
    private boolean infoCardVisibleLock = false;
    /**
     * When true, the marker click and info window click listeners ignore taps.
     * setMarkerInteractionEnabled stores the inverse here; gestures set it through
     * setMapLayOutAndInteraction.
     */
    boolean markerInteractionLock = false;

    // Autorefresh
    private Optional<Subscription> autoRefreshTimer = Optional.absent();
    /**
     * The reference most recently sent to or accepted from the model. updateItemsDelayed compares
     * against it to skip identical refreshes, onDrag uses its zoom and viewport to decide whether
     * a refresh is needed, and a reference without a viewport reuses it. It is written both from
     * worker threads and from the main thread.
     */
    MapModel.MapReference lastMapReference;

    /**
     * Mirrors the user's auto-refresh setting and is read again on each onStart. When false,
     * gestures never schedule refreshes, and the refresh button is dimmed while the map moves.
     */
    boolean autoRefreshEnabled = true;

    /**
     * A single camera movement recorded while the map was null. initMap runs it instead of moving
     * to the model's start position. Each new recording replaces the previous one.
     */
    private Optional<Func1<GoogleMap, Void>> initialMovement = Optional.absent();

    /**
     * The session subscriptions made by subscribeToActors. onLogin clears and replaces them, and
     * onDestroyView unsubscribes them.
     */
    private CompositeSubscription subscriptions = Subscriptions.from(Subscriptions.empty());
    /**
     * Reference, sorting and drawing subscriptions for the current actor. subscribeToMarkableActor
     * unsubscribes them before building the set for a new actor.
     */
    private CompositeSubscription markableActorSub = Subscriptions.from(Subscriptions.empty());

    //Menu Buttons
    private View button_my_location;
    private ImageView background_my_location;
    private ImageView icon_my_location;
    private View button_place_search;
    private ImageView background_place_search;
    View button_refresh;
    private ImageView background_refresh;
    private LinearLayout group_map_control_buttons;

    //DayNight OverLay
    private GroundOverlay dayNight;
    /**
     * The three overlays drawn by drawWhiteOverlay, kept so that a redraw can remove them first.
     */
    private ArrayList<GroundOverlay> whiteOverlays = new ArrayList<>();

    //PrisonOverLay
    private Polygon prison;

    //in case of uploading burble
    private HashMap<UUID, Marker> uploadingMarkers = new HashMap<>();


    public static MapFragmentMain newInstance() {
        return new MapFragmentMain();
    }

    /**
     * Layout wrapped around the map view. It reports gestures to the basicMapInteractionListener
     * installed in initMap.
     */
    public TouchableWrapper mTouchView;
    /**
     * The view returned by the superclass's onCreateView. It is placed inside mTouchView, and
     * getView returns it instead of the inflated outer layout.
     */
    public View mOriginalContentView;

    /**
     * Replaces the model and runs initMap again with it. onCreateView must have run first, because
     * initMap uses map and mTouchView; a repeated call simply installs the same listeners again.
     */
    public void setMapModel(MapModel mapModel){
        this.mapModel = mapModel;
        initMap();

    }

    /**
     * Builds the view in a fixed order: the superclass inflates the map view, the outer layout is
     * inflated, the map view goes into the touch wrapper, then the extended map and the child
     * views are looked up. initMap runs here only when MainActivity already has a model; otherwise
     * setMapModel must run it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup cont, Bundle savedInstanceState) {
        ErrorHandler.logDebug(TAG, "onCreateView");
        //Layout inflation
        mOriginalContentView = super.onCreateView(inflater, cont, savedInstanceState);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_map_main, cont, false);

        mainActivity = (MainActivity) this.getActivity();
        mapModel = mainActivity.getMapModel();


        //set the touchable wrapper
        mTouchView = (TouchableWrapper) layout.findViewById(R.id.touch_view_wrapper);
        // Index 0 puts the map below the wrapper's other children, so the buttons and cards from
        // the layout draw on top of it.
        mTouchView.addView(mOriginalContentView, 0);

        map = this.getExtendedMap();
        setLayout(layout);


        if(mapModel!=null){
            initMap();
            // Records that initMap ran during view creation.
            initialized = true;
        }

        return layout;
    }


    @Override
    public void onStart() {
        ErrorHandler.logDebug(TAG, "onStart");
        super.onStart();

        //log in once if a user exists, otherwise allow the next login
        Optional<User> userOption = MyApplication.getCurrentUser();

        if(userOption.isPresent()){

            // onStart runs on every return to the screen, but the flag limits onLogin to one run
            // while the same session continues.
            if (!onLoginCalled){
                onLogin(userOption.get());
                onLoginCalled = true;
            }

            // Auto refresh follows the user's setting on every start, so a change made elsewhere
            // takes effect when the screen comes back.
            setAutoRefresh((userOption.get().getSettings().isAPP_MAP_AUTO_REFRESH()));
        }else
        {
            onLoginCalled = false;
        }

        // The day/night shading is redrawn on each start so that it matches the current time and
        // setting. A focused marker, if there is one, is brought back into view with its cards.
        drawDayNight();
        focusOnIfExist();
    }


    //onLogin = initialize session things
    public void onLogin(User user) {
        // Session setup runs in order. The card adapters come first, because the actor streams
        // subscribed afterwards call into those adapters. Then the click handlers are bound, then
        // the actor subscriptions replace any from an earlier session. Last, a location update is
        // requested so the avatar stream gets a fresh position.
        ErrorHandler.logDebug(TAG, "onLogin: " +user.getUserMngCd());
        // Build InfoCard UI Part
        initializeInfoCards(user);

        // subscribe buttons clickEvent
        setUIEvents(user);

        //unsubscribe if there is previous
        subscriptions.clear();
        // clear above unsubscribes the old members; the field then points to a new composite built
        // for this user.
        subscriptions = subscribeToActors(user);


        MyLocation.updateMyLocation();
    }


    @Override
    public View getView(){
        return mOriginalContentView;
    }


    /* =================================================== INITIALIZATION ======================================================== */
    private void initMap(){
        // Turns off rotation gestures, the compass and the built-in zoom buttons; other gestures
        // keep their defaults.
        UiSettings settings = map.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setZoomControlsEnabled(false);

        //Callbacks
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Each camera change hands the new visible region to the actor, so its
                // visible-item stream works on what is on screen.
                if(currentMarkableActor!=null){
                    currentMarkableActor.setCurrentViewport(getCurrentViewport());
                }
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                ErrorHandler.logDebug(TAG, "onMarkerClickSatellite: " + marker.getData());
                // While markers are enabled, the click is consumed by returning true, even when it
                // is ignored, so the map's default handling (centring the camera and opening the
                // info window) does not run. While they are locked, returning false leaves the
                // click to that default handling.
                if (!markerInteractionLock) {
                    // Only markers of the active layer respond: in Burble state the data must be a
                    // Burble, and in any other state an Avatar. The own avatar fails the
                    // isClickable check below, because createMyAvatar makes it unclickable.
                    if(mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)
                            ? marker.getData() instanceof Burble
                            : marker.getData() instanceof Avatar){

                        if ((marker.isVisible()) && ((marker.getData() instanceof MapItem)) && (((MapItem) marker.getData()).isClickable())) {
                            // The pager is rebuilt around the tapped item first.
                            // focusOnMarkerAndGoto then moves the camera, selects the item's card
                            // and shows the card part.
                            reorderCardsFrom((MapItem) marker.getData());
                            focusOnMarkerAndGoto(marker);
                        }
                    }

                    return true;
                }
                return false;
            }
        });


        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng position) {
                ErrorHandler.logVervose(TAG, "on map long click");
                // A long press starts burble creation at the pressed position with the current
                // zoom.
                mainActivity.createBurble(position, getCurrentZoom());
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ErrorHandler.logVervose(TAG, "on map click");
                // Tapping empty map drops the focus; unfocusOnMarker also hides the cards.
                unFocusAll();
            }
        });


        ErrorHandler.logError(TAG, "#initmap/mapModel = " + mapModel);

        //pre draw

        MapModel.MapReference preDrawFocus = mapModel.getMapReferenceBehavior()
                .first()
                .toBlocking()
                .first();

        //infoWindowAdapter-ing
        map.setInfoWindowAdapter(new MapItem.EmptyInfoWindowAdapter(getActivity()));

        //marker Interaction

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                ErrorHandler.logDebug(TAG, "onInfoWindowClick: " + marker.getData());

                // Tapping an info window first focuses its marker; for place markers this does
                // nothing, because they hold no MapItem. It then leads to the tab for the data
                // type. Burbles and avatars open their tabs after their cards are reordered.
                // Places become a manual map reference with name and address, and then the place
                // search tab opens with that name.
                if (!markerInteractionLock) {

                    focusOnMarker(marker);

                    Object object = marker.getData();

                    if(object instanceof Burble){

                        reorderCardsFrom((Burble)object);
                        mainActivity.goToBurbleTab();

                    }else if(object instanceof FavoritePlace){

                        // The reference carries the place's position, name and address to the
                        // model through setMapReferenceManually before the tab changes.
                        MapModel.MapReference target = new MapModel.MapReference(marker.getPosition());
                        target.setFocusedItemName(((FavoritePlace)object).getPlaceName());
                        target.setFocusedItemAddress(((FavoritePlace)object).getPlaceAddress());
                        mapModel.setMapReferenceManually(target);
                        mainActivity.goToPlaceSearchTabAndSetName(((FavoritePlace) object).getPlaceName());

                    }else if(object instanceof GooglePlace){
                        MapModel.MapReference target = new MapModel.MapReference(marker.getPosition());

                        // A place result may have no formatted_address; the reference then gets
                        // only the name.
                        if(((GooglePlace) object).formatted_address!=null){
                            target.setFocusedItemAddress(((GooglePlace) object).formatted_address);
                        }

                        target.setFocusedItemName(((GooglePlace)object).name);

                        mapModel.setMapReferenceManually(target);
                        mainActivity.goToPlaceSearchTabAndSetName(((GooglePlace) object).name);

                    } else if (object instanceof Avatar) {

                        reorderCardsFrom((Avatar)object);
                        mainActivity.goToAvatarTab();
                    }
                }
            }
        });


        //Information Interaction

        mTouchView.setUserInteractionListener(new basicMapInteractionListener());

        // preDrawFocus comes from blocking on the first value of the model's reference stream. It
        // sets the start camera only when no movement was queued while the map was null.
        if(initialMovement.isPresent()){
            initialMovement.get().call(map);
        } else{

            moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(preDrawFocus.getCenter(), preDrawFocus.getZoom())));
        }
    }

    /**
     * Looks up every child view once. The info cards start hidden, and through hideInfoCards this
     * also makes the create-burble button visible.
     */
    private void setLayout(RelativeLayout layout){
        //MapControl Button Components
        group_map_control_buttons = (LinearLayout) layout.findViewById(R.id.group_map_control_buttons);

        button_my_location = layout.findViewById(R.id.button_my_location);
        background_my_location = (ImageView)layout.findViewById(R.id.background_my_location);
        icon_my_location = (ImageView)layout.findViewById(R.id.icon_my_location);

        button_place_search = layout.findViewById(R.id.button_place_search);
        background_place_search = (ImageView)layout.findViewById(R.id.background_place_search);
        icon_place_search = (ImageView)layout.findViewById(R.id.icon_place_search);

        button_refresh = layout.findViewById(R.id.button_refresh);
        background_refresh = (ImageView)layout.findViewById(R.id.background_refresh);
        icon_refresh = (ImageView)layout.findViewById(R.id.icon_refresh);


        //InfoCard 의 초기화
        infoCardPartBurble = layout.findViewById(R.id.part_info_card_burble);
        part_info_card_arrow_burble = layout.findViewById(R.id.part_info_card_arrow_burble);
        btn_info_card_leftBurble = layout.findViewById(R.id.btn_info_card_leftBurble);
        btn_info_card_rightBurble = layout.findViewById(R.id.btn_info_card_rightBurble);
        infoCardViewPagerBurble = (InfiniteViewPager) layout.findViewById(R.id.pager_info_card_burble);

        // The small_dense dimension, cast to whole pixels, puts a gap between neighbouring cards.
        infoCardViewPagerBurble.setPageMargin((int) getResources().getDimension(R.dimen.small_dense));

        infoCardPartAvatar = layout.findViewById(R.id.part_info_card_avatar);
        part_info_card_arrow_avatar = layout.findViewById(R.id.part_info_card_arrow_avatar);
        btn_info_card_leftAvatar = layout.findViewById(R.id.btn_info_card_leftAvatar);
        btn_info_card_rightAvatar = layout.findViewById(R.id.btn_info_card_rightAvatar);
        infoCardViewPagerAvatar = (InfiniteViewPager) layout.findViewById(R.id.pager_info_card_avatar);

        infoCardViewPagerAvatar.setPageMargin((int)getResources().getDimension(R.dimen.small_dense));

        hideInfoCards();
    }

    /* =================================================== SETTING EVENTS ======================================================== */
    private void setUIEvents(User user) {


        //subscribe my location button
        RxHelper.clicksFrom(button_my_location).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {
                        ErrorHandler.logVervose(TAG, "my location button is clicked");
                        // throttleFirst lets one click through per second. Any pending refresh and
                        // any focus are dropped before the camera moves, so neither acts on the
                        // old position.
                        cancelRefreshDelayed();
                        unFocusAll();

                        //get my Location
                        Optional<LatLng> myLocation = MyLocation.bestGueseOfMyLastLocation();

                        //decide by map state
                        if(!(mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)
                                || mapModel.getCurrentMapState().equals(MapModel.MapState.Avatar))){

                            // Only the Burble and Avatar states move the camera to the user; any
                            // other state just logs.
                            ErrorHandler.logDebug(TAG, "MAPMODEL WHY INCOMPATABLE?");

                        }else if(myLocation.isPresent()){

                            //if you have, move to your location
                            removePlaceMarker();
                            // animateCamera keeps a zoom above 15 (a map at zoom 17 stays at 17)
                            // and calls onFinish at once if the camera is already there. On
                            // finish, the own avatar's info window opens and, with auto refresh
                            // on, items reload after one second.
                            animateCamera(myLocation.get(), 15.0f, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    focusOnMyAvatar();
                                    if (autoRefreshEnabled) {
                                        updateItemsDelayed(1000);
                                    }
                                }

                                public void onCancel() {
                                }
                            });

                        }else{

                            ErrorHandler.showToast(mainActivity.getString(R.string.message_not_yet_ready_to_guess_your_current_location));

                        }

                        // A location update is requested on every click, whether or not a position
                        // was found, so a later click can use a fresher one.
                        MyLocation.updateMyLocationWithAlarmWhenFailed();
                    }
                });


        //subscribe refresh button clicks event
        RxHelper.clicksFrom(button_refresh).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {

                        ErrorHandler.logVervose(TAG, "refresh button clicked");
                        cancelRefreshDelayed();
                        // The search keyword is the first value of the search click stream, read
                        // by blocking, and true marks a manual refresh. The reference is stored as
                        // lastMapReference before it is published, so a later delayed refresh
                        // compares against it.
                        lastMapReference = new MapModel.MapReference(getCurrentViewport(), getCurrentMapCenter(), getCurrentZoom(), mainActivity.getSearchButtonClickObservable().take(1).toBlocking().first(), true);
                        mapModel.changeMapReference(lastMapReference);
                        // The spinner stops when the batch drawn for this reference completes, or
                        // on a load error.
                        showLoading();
                    }
                });


        button_place_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening place management cancels any pending refresh and drops the focus first.
                cancelRefreshDelayed();
                unFocusAll();
                mainActivity.showPlaceManageFragment();
            }
        });


    }



    /**
     * Builds the three long-lived subscriptions of a session and returns them in one composite, so
     * onLogin can drop the previous set as a unit.
     */
    private CompositeSubscription subscribeToActors(User user){


        CompositeSubscription result = Subscriptions.from(Subscriptions.empty());

        ErrorHandler.logVervose(TAG, "subscribeObservables");

        // 1. map state change
        Subscription mapViewReset = mapModel.getMapStateBehavior().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MapModel.MapState>() {
            @Override
            public void call(MapModel.MapState mapState) {
                // A state change stops any pending refresh and any marker work in flight before
                // switching actors, so the old layer's passes do not keep running after the
                // switch.
                ErrorHandler.logVervose(TAG, "map state change to: " + mapState);
                cancelRefreshDelayed();
                startToAdjustMarkers.unsubscribe();
                drawingMarkers.unsubscribe();
                showLoading();
                subscribeToMarkableActor(mapState, user);

            }
        });

        // 2. search button clicks
        Subscription searchButtonClicks = mainActivity.getSearchButtonClickObservable().skip(1)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String keyword) {
                        // Reached only for searches made after subscription, because skip(1) drops
                        // the stream's first value. A search empties the burble list and goes
                        // through the refresh button, whose handler reads this keyword from the
                        // same stream.
                        ErrorHandler.logDebug(TAG, "clicked making place: ");

                        unFocusAll();
                        user.getNearbyBurbles().clear();
                        button_refresh.performClick();

                        // The own avatar's info window is reopened after the refresh starts.
                        if (myAvatarMarker.isPresent()){
                            ErrorHandler.logVervose(TAG, "is  present");
                            focusOnMyAvatar();
                        }
                    }
                });


        // 3. my location, starting from the best known position
        Observable<LatLng> locationObservable = MyLocation.getMyLocationPublisher()
                .map(new Func1<Location, LatLng>() {
                    @Override
                    public LatLng call(Location my) {
                        // Reduces each location fix to a LatLng for combineLatest.
                        return new LatLng(my.getLatitude(), my.getLongitude());
                    }
                })
                .startWith(
                        MyLocation.bestGueseOfMyLastLocation().isPresent()?
                                MyLocation.bestGueseOfMyLastLocation().get() : MyLocation.getInitialPositionOfCurrentTimeZone());


        // combineLatest waits until map state, profile and location have each emitted once, then
        // rebuilds the own avatar whenever any of them changes. startWith above makes the location
        // part emit at once, using the best last known position or the time zone's initial
        // position, so the avatar appears before the first fix.
        result.add(
                Observable.combineLatest(
                        mapModel.getMapStateBehavior(),
                        user.getMyProfileBehavior(),
                        locationObservable,
                        new Func3<MapModel.MapState, ProfileMyself, LatLng, Avatar>() {
                            @Override
                            public Avatar call(MapModel.MapState mapState, ProfileMyself profileMyself, LatLng myLocation) {
                                ErrorHandler.logVervose(TAG, "combineLatest map state / profileMyself / myLocation)");
                                return createMyAvatar(myLocation, user, profileMyself);
                            }

                        }
                ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Avatar>() {
                            @Override
                            public void call(Avatar myAvatar) {
                                ErrorHandler.logVervose(TAG, "avatar draw update by 3 sub: " + myAvatar.getLatitude()+ ", " + myAvatar.getLongitude());

                                // Moves the existing avatar marker, or draws it the first time;
                                // false leaves its info window as it is.
                                showMyRealAvatar(myAvatar, false);
                            }
                        })
        );

        result.add(mapViewReset);
        result.add(searchButtonClicks);

        return result;

    }

    final void subscribeToMarkableActor(MapModel.MapState currentMapSate, User user){

        MarkableActor newMarkableActor;

        //unsubsccribe MarkableActor so as to resubscribe.
        markableActorSub.unsubscribe();

        // The previous layer's markers go before the actor switch; clearItemsAll also drops focus
        // and empties the cards of the current state's pager.
        clearItemsAll();

        // Avatar state uses the nearby-avatar actor; every other state, Burble included, uses
        // nearby burbles.
        switch (currentMapSate) {
            case Avatar:
                newMarkableActor = user.getNearbyAvatars();
                break;
            default:
                newMarkableActor = user.getNearbyBurbles();
                break;
        }

        //release the old actor

        if(currentMarkableActor!=null){
            // The previous actor is cleared before it is replaced.
            currentMarkableActor.clear();
        }


        currentMarkableActor = newMarkableActor;
        // The new actor gets the visible region at once, so its first visible-item pass covers the
        // screen.
        currentMarkableActor.setCurrentViewport(getCurrentViewport());

        clearItemsAll();

        // Three subscriptions share one composite, so the next switch cancels them together:
        // references, sorting changes and the drawing of emitted items.
        markableActorSub = Subscriptions.from(
                mapModel.getMapReferenceBehavior()
                        .throttleWithTimeout(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<MapModel.MapReference>() {
                               @Override
                               public void call(MapModel.MapReference mapReference) {
                                   // throttleWithTimeout passes a reference only after 200 ms
                                   // without a newer one. References at 0, 100 and 150 ms deliver
                                   // just the last one, at about 350 ms. The work runs on a new
                                   // thread, so the actor's load happens off the main thread.
                                   ErrorHandler.logVervose(TAG, "mapReference onNext: " + mapReference);
                                   // A reference given by a position alone (a tapped place) has no
                                   // viewport to load items for: the viewport last loaded is kept.
                                   if (mapReference.getViewport() == null) {
                                       if (lastMapReference == null) {
                                           return;
                                       }
                                       mapReference = lastMapReference;
                                   }
                                   // A new reference cancels a pending auto refresh and is
                                   // recorded as the latest. The actor then loads items for it
                                   // with the current sorting, and startDrawExplicitly restarts
                                   // the visible-item adjustment.
                                   cancelRefreshDelayed();
                                   lastMapReference = mapReference;
                                   showLoading();
                                   newMarkableActor.updateItemFrom(mapReference, mapModel.getCurrentSortingCriteria());
                                   currentMarkableActor = newMarkableActor;
                                   startDrawExplicitly();
                               }
                           }
                        ),
                mapModel.getSortingCriteriaBehavior()
                        .skip(1)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object sortingCriteria) {

                                // skip(1) ignores the criteria value present at subscription, so
                                // only actual changes trigger a re-sort.
                                ErrorHandler.logVervose(TAG, "sorting criteria changed: " + sortingCriteria);
                                showLoading();
                                // The sort uses the last loaded reference, not one captured earlier.
                                newMarkableActor.sortItem(lastMapReference, (MapItem.SortingCriteria) sortingCriteria);
                                startDrawExplicitly();
                            }
                        }),
                drawAllItems(newMarkableActor)
        );


        // The previous adjustment stream is stopped before one is started for the new actor.
        startToAdjustMarkers.unsubscribe();
        startToAdjustMarkers = adjustVisibleItems(currentMarkableActor);
    }

    /**
     * Draws every batch the actor emits. Each outer value is an observable of items. A batch
     * followed within 500 ms by a newer one is dropped by the throttle. Each kept batch is drawn
     * on the main thread, and its completion triggers removal of stale markers.
     */
    private Subscription drawAllItems(MarkableActor markableActor){
        return markableActor.getAllItems()
                .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        new Subscriber<Observable<MapItem>>() {

                            @Override
                            public void onNext(final Observable<MapItem> itemObservable) {
                                showLoading();
                                itemObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MapItem>() {

                                    @Override
                                    public void onCompleted() {
                                        // When a batch completes, the spinner stops and the
                                        // focused marker's info window is shown again.
                                        hideLoading();
                                        if (focusedMarker.isPresent()) {
                                            focusedMarker.get().showInfoWindow();
                                        }
                                        // Remove markers of items that are not in the finished result
                                        itemObservable.toList().map(new Func1<List<MapItem>, Sets.SetView<MapItem>>() {
                                            @Override
                                            public Sets.SetView<MapItem> call(List<MapItem> items) {
                                                // This set is a copy of the marker map keys taken under the map's lock; the difference below is a view over it.
                                                Set<MapItem> oldItems;
                                                synchronized (mapItemMarkers) {
                                                    oldItems = new TreeSet<>(mapItemMarkers.keySet());
                                                }
                                                // Both sides are TreeSets, so membership follows
                                                // MapItem's ordering, as the marker map does.
                                                // Example: markers for A, B and C and a batch of B,
                                                // C and D leave only A to remove; D was already
                                                // drawn by onNext.
                                                Set<MapItem> newItems = new TreeSet<>(items);
                                                ErrorHandler.logVervose(TAG, "Remove non-existings: old item size: " + oldItems.size());
                                                ErrorHandler.logVervose(TAG, "Remove non-existings: new item size: " + newItems.size());
                                                // Items that still have a marker but are no longer part of the new result
                                                return Sets.difference(oldItems, newItems);
                                            }
                                        }).flatMap(new Func1<Sets.SetView<MapItem>, Observable<MapItem>>() {
                                            @Override
                                            public Observable<MapItem> call(Sets.SetView<MapItem> toRemove) {
                                                ErrorHandler.logVervose(TAG, "Remove non-existings: toRemoved set size: " + toRemove.size());
                                                return Observable.from(toRemove);
                                            }
                                        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MapItem>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                ErrorHandler.logError(TAG, throwable);
                                            }

                                            @Override
                                            public void onNext(MapItem item) {
                                                ErrorHandler.logVervose(TAG, "remove item from map: " + item.getIdentity());
                                                // Removal runs on the main thread. A focused marker
                                                // loses focus first so focusedMarker never refers to
                                                // a removed marker, and the item's card is removed
                                                // with it.
                                                Marker marker = mapItemMarkers.get(item);
                                                if (marker != null) {
                                                    if (isCurrentFocused(marker)) {
                                                        unFocusAll();
                                                    }
                                                    marker.remove();
                                                    mapItemMarkers.remove(item);
                                                    removeInfoCardOf(item);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // The try block makes a failure during cleanup get logged
                                        // rather than escape from onError.
                                        try {
                                            // On MapExceptionClearMarker every marker is removed,
                                            // the marker map is emptied and the current state's
                                            // cards are cleared.
                                            if ((throwable instanceof MapExceptionClearMarker)) {
                                                ErrorHandler.logDebug(TAG, "draw all items - onError: MapExceptionClearMarker");
                                                Iterator<Marker> iterator = mapItemMarkers.values().iterator();
                                                while (iterator.hasNext()) {
                                                    Marker marker = iterator.next();
                                                    marker.remove();
                                                }
                                                mapItemMarkers.clear();
                                                clearInfoCards();
                                            } else {
                                                ErrorHandler.logDebug(TAG, "draw all items - onError: " + throwable.toString());
                                                hideLoading();
                                                // A zoom too far out only shows a warning. No
                                                // results shows a warning and also clears all
                                                // markers and cards. Other errors are only logged.
                                                // In all three cases the spinner stops first.
                                                if ((throwable instanceof MapExceptionNoSearchableZoom))
                                                    mainActivity.showTemporaryWarningMessage(MyApplication.getAppContext().getResources().getString(R.string.warning_message_no_searchable_zoom_plz_zoom_in_more));
                                                else if ((throwable instanceof MapExceptionNoSearchResults)) {
                                                    mainActivity.showTemporaryWarningMessage(MyApplication.getAppContext().getResources().getString(R.string.warning_message_there_is_no_search_result_in_current_viewport));
                                                    clearItemsAll();
                                                } else {
                                                    ErrorHandler.logError(TAG, throwable);
                                                }
                                            }
                                        } catch (Exception exception) {
                                            ErrorHandler.logError(TAG, exception);
                                        }
                                    }

                                    @Override
                                    public void onNext(MapItem item) {
                                        // toFit true makes new markers visible. Existing markers
                                        // only get a new position and data here; adjustItem sets
                                        // their icons.
                                        drawOrUpdateItem(item, true);
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable throwable) {

                                // An error in the outer stream ends drawing for this actor until
                                // the next subscribeToMarkableActor.
                                ErrorHandler.logVervose("launch", "ERROR on adding to show list");
                                ErrorHandler.logError("launch", throwable);

                            }

                            @Override
                            public void onCompleted() {
                            }
                        }
                );
    }

    /**
     * Reworks the icons of visible items and refreshes the cards. Each emission of the actor's
     * visible-item stream is delayed by 200 ms and handled on a new thread. It cancels the
     * previous marker pass before starting its own pass on the main thread.
     */
    final Subscription adjustVisibleItems(MarkableActor markableActor){
        return
            markableActor.getCurrentVisibleItems()
                    .delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(
                                    new Subscriber<Observable<MapItem>>() {

                                        @Override
                                        public void onNext(Observable<MapItem> itemObservable) {
                                            // The previous adjustment is unsubscribed before a new one starts, so two streams never
                                            // adjust markers at once. The holder always holds the latest one, so onDestroyView
                                            // unsubscribes it.
                                            adjustingMarkers.unsubscribe();
                                            ErrorHandler.logVervose(TAG, "CURRENT markers : " + mapItemMarkers.keySet().toString());

                                            adjustingMarkers = itemObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MapItem>() {
                                                @Override
                                                public void onCompleted() {
                                                    // The focused marker is shown again at the end.
                                                    if (focusedMarker.isPresent())
                                                        focusedMarker.get().showInfoWindow();
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    ErrorHandler.logError(TAG, throwable);
                                                }

                                                @Override
                                                public void onNext(MapItem item) {
                                                    // Switches the marker between its focused and normal
                                                    // icon, or adds it when it has no marker yet.
                                                    adjustItem(item);
                                                }
                                            });

                                            // The cards come from a separate subscription to the whole list, and it is not cancelled by
                                            // later streams; they are replaced with the complete adjusted list.
                                            itemObservable.toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<MapItem>>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    ErrorHandler.logError(TAG, throwable);
                                                }

                                                @Override
                                                public void onNext(List<MapItem> items) {
                                                    // replaceInfoCards picks the pager by the first
                                                    // item's type; an empty list changes nothing.
                                                    replaceInfoCards(items);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                            ErrorHandler.logVervose(TAG, "ERROR adjusting");
                                            ErrorHandler.logError(TAG, throwable);

                                        }

                                        @Override
                                        public void onCompleted() {
                                        }
                                    });
    }


    /**
     * Focus is dropped before markers are removed, so nothing later tries to unfocus a removed
     * marker. Then the marker map is emptied, and the current state's cards are cleared and
     * hidden.
     */
    final void clearItemsAll(){

        focusedMarker = Optional.absent();
        for( Marker aliveMarker : mapItemMarkers.values()){
            aliveMarker.remove();
        }

        mapItemMarkers.clear();
        clearInfoCards();
        hideInfoCards();
    }


    /* =================================================== INTERACTION section ======================================================== */
    //class for user
    // Turns raw map gestures into marker redraws and delayed auto-refreshes.
    private class basicMapInteractionListener implements TouchableWrapper.UserInteractionListener{

        @Override
        public void onTouchDown() {
            // A finger down removes the searched place marker and stops marker drawing and
            // adjustment. It then locks cards and markers through onDown, and cancels or dims the
            // refresh through onMove.
            ErrorHandler.logVervose("mapInteraction", "onTouchDown");
            removePlaceMarker();
            ErrorHandler.logVervose("mapInteraction", "unsub - start to draw markers");
            startToAdjustMarkers.unsubscribe();
            drawingMarkers.unsubscribe();
            onDown();
            onMove();
        }

        @Override
        public void onTouchUp() {
            ErrorHandler.logVervose("mapInteraction", "onTouchUp");
            // The actor receives the region where the gesture ended before adjustment restarts on
            // it.
            currentMarkableActor.setCurrentViewport(getCurrentViewport());
            startToAdjustMarkers = adjustVisibleItems(currentMarkableActor);
            onUp();
        }

        @Override
        public void onPinch() {
            ErrorHandler.logVervose("mapInteraction", "onPinch");
            // A zoom change schedules a refresh whenever auto refresh is on. Double-tap,
            // double-tap-drag and multi-tap reuse this path.
            if (autoRefreshEnabled) {
                updateItemsDelayed(autoRefreshDelay);
            }
        }

        @Override
        public void onDrag() {
            ErrorHandler.logVervose("mapInteraction", "onDrag");
            // A drag schedules a refresh only when one is needed: there is no reference yet, the
            // rounded zoom changed (14.4 and 14.6 round to 14 and 15), or the current centre lies
            // outside the last loaded viewport. Small drags inside the last viewport keep the
            // loaded items.
            if (lastMapReference == null) {
                if (autoRefreshEnabled) {
                    updateItemsDelayed(autoRefreshDelay);
                }
            } else if (Math.round(getCurrentZoom()) != Math.round(lastMapReference.getZoom())) {
                if (autoRefreshEnabled) {
                    updateItemsDelayed(autoRefreshDelay);
                }
            } else if (isAFarEnoughFromB(getCurrentViewport(), lastMapReference.getViewport())) {
                if (autoRefreshEnabled) {
                    updateItemsDelayed(autoRefreshDelay);
                }
            } else {
                ErrorHandler.logVervose("autorefresh", "oops, it is too near!");
            }
        }

        @Override
        public void onDoubleTap() {
            ErrorHandler.logVervose("mapInteraction", "onDoubleTap");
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

        public void onDown(){
            ErrorHandler.logDebug("mapInteraction", basicMapInteractionListener.class.getSimpleName() +"onDown called //camera updated ");

            // Above zoom 10 the result depends on the card lock. Starting unlocked, onDown calls
            // (false, false), which locks and hides the cards and disables markers. onUp then
            // finds the lock set and calls (true, true), which unlocks the cards, restores focus
            // and enables markers. At zoom 10 or below, cards are locked and markers disabled.
            if(getCurrentZoom()>10f){
                if(!infoCardVisibleLock){
                    ErrorHandler.logVervose("mapInteraction", "user intereaction is DOWN -" +  "info card unlocked/ ");
                    setMapLayOutAndInteraction(false, false);
                }else{
                    ErrorHandler.logVervose("mapInteraction", "user intereaction is DOWN -" +  "info card locked/ ");
                    setMapLayOutAndInteraction(false, true);
                }

            }else{

                setMapLayOutAndInteraction(false, false);
            }
        }

        public void onUp(){
            ErrorHandler.logDebug("mapInteraction", basicMapInteractionListener.class.getSimpleName() + "onUp called");
            // Any refresh still pending when the finger lifts is cancelled.
            cancelRefreshDelayed();

            mainActivity.checkAndShowTutorialInfoCard();

            if(!infoCardVisibleLock) {
                ErrorHandler.logVervose("mapInteraction", "user intereaction is UP -" + "info card unlocked/ ");
                setMapLayOutAndInteraction(true, false);
            }else {
                ErrorHandler.logVervose("mapInteraction", "user intereaction is UP -" + "info card locked/ ");
                setMapLayOutAndInteraction(true, true);


            }


            // With auto refresh off, the refresh button that onMove dimmed returns to full
            // opacity.
            if(!autoRefreshEnabled) {

                button_refresh.setAlpha(1.0f);
            }
            // The refresh once the gesture ends is scheduled by the gesture callbacks above
            // (onDrag, onPinch, ...), which honour the auto refresh setting.
        }

        public void onMove(){
            ErrorHandler.logDebug("mapInteraction", basicMapInteractionListener.class.getSimpleName() + "onMove called");


                // With auto refresh on, movement cancels a pending refresh. With it off, the
                // refresh button is dimmed to half opacity to invite a manual refresh.
                if(autoRefreshEnabled){

                    cancelRefreshDelayed();
                }else {

                button_refresh.setAlpha(0.5f);

            }
        }
    }


    /**
     * Stored inverted: passing false sets markerInteractionLock, which both click listeners check.
     */
    public void setMarkerInteractionEnabled(boolean setMarkerInteractionEnabled){
        this.markerInteractionLock = !setMarkerInteractionEnabled;
    }

    public void setInfoCardVisibleLock(boolean lock){
        this.infoCardVisibleLock = lock;
    }

    /* =================================================== DRAWWING OPERATIONS ======================================================== */

    public LatLng getCurrentMapCenter(){

        LatLng result = null;

        // Before the map exists, the centre of the model's initial viewport is returned, so
        // callers always get a position.
        if(map!=null){

            result = map.getCameraPosition().target;
        }else {
            result = MapModel.initialViewport.getCenter();
        }

        return result;

    }

    //region viewport
    /* ======== viewPort Utilities */

    // current viewport 를 알고 싶을 때는 이 함수만 쓰면 된다.
    public LatLngBounds getCurrentViewport(){
        ErrorHandler.logDebug("최초뷰포트", "MapFragmentMain.getCurrentViewport");

        LatLngBounds latLngBounds = null;

        // Returns the visible region's bounds when the map exists, otherwise
        // MapModel.initialViewport. The viewport calculations in this class go through this
        // method.
        if(map!=null){

            ErrorHandler.logDebug("최초뷰포트", "MapFragmentMain.getCurrentViewport - map != null");
            latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

        }else{

            ErrorHandler.logDebug("최초뷰포트", "MapFragmentMain.getCurrentViewport - map == null");
            latLngBounds = MapModel.initialViewport;

        }

        return latLngBounds;

    }

    public float getCurrentZoom(){

        float result = 0f;

        // Returns the camera zoom, or MapModel.initialZoom while there is no map.
        if(map!=null){
            result = map.getCameraPosition().zoom;
        }else{
            result = MapModel.initialZoom;
        }

        return result;
    }


    public void refreshMap(){

        // Triggers the refresh button's click handling, the same path a user tap takes.
        button_refresh.performClick();
    }

    public void moveTo(LatLng target, float zoom){
        // Jumps without animation; if the map is null, the move is queued for initMap.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, zoom);
        moveCamera(update);
    }

    public void zoomTo(LatLng target){

        float zoom = getCurrentZoom();

        // At zoom 15 or more the camera only pans, so the target comes inside the inner margin.
        // Below 15 it animates to the target at zoom 15 and loads items one second after arriving.
        // In both cases the focused item's card order is rebuilt around it.
        if (zoom >= 15.0f){
            moveToInnerViewport(target);
        }else{
            animateCamera(target, 15.0f, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    updateItemsDelayed(1000);
                }

                public void onCancel() {
                }
            });
        }


        if(focusedMarker.isPresent()){

            Object object = focusedMarker.get().getData();

            if(object instanceof MapItem){
                reorderCardsFrom((MapItem)object);
            }

        }



    }

    private void moveCamera(CameraUpdate update){

        // Applies the update at once and refreshes the actor's viewport. With no map yet, the
        // update is stored in initialMovement, replacing any earlier pending movement.
        if(map!=null){
            map.moveCamera(update);

            if (currentMarkableActor !=null){
                currentMarkableActor.setCurrentViewport(getCurrentViewport());
            }

        } else{
            // map not ready yet: replay the movement once it is
            initialMovement = Optional.of(new Func1<GoogleMap, Void>() {
                @Override
                public Void call(GoogleMap realMap) {
                    realMap.moveCamera(update);
                    if (currentMarkableActor != null) {
                        currentMarkableActor.setCurrentViewport(getCurrentViewport());
                    }
                    return null;
                }
            });
        }
    }

    final void animateCamera(LatLng target, float zoom, GoogleMap.CancelableCallback callback){

        //1. if dest and zoom absolutely still remains

        LatLng currentCenter = getCurrentViewport().getCenter();
        float currentZoom= getCurrentZoom();

        // Skips the animation when the camera is already practically at the target, as judged by
        // MapUtils.equalPractically at that zoom, and at exactly that zoom. The callback still
        // gets onFinish, so follow-up work runs either way.
        if((MapUtils.equalPractically(currentCenter, target, zoom) && currentZoom == zoom )){

            //do nothing but just send signal by callback
            if(callback!=null){
                callback.onFinish();
            }

        }else{
            // The zoom never decreases: at current 17 a request for 15 animates at 17, and at
            // current 12 it animates at 15.
            float newZoom = Math.max(getCurrentZoom(), zoom); //if current zoom is larger, keep it
            CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(newZoom).build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);

            animateCamera(update, callback);
        }

    }

    private void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback){

        // When the animation ends, the actor's viewport is updated before the caller's callback
        // runs, so a refresh started from onFinish sees the final region. If the map is null, the
        // animation is queued, and the queued version does not update the actor's viewport.
        if(map!=null){
            map.animateCamera(update, new GoogleMap.CancelableCallback(){
                @Override
                public void onFinish() {

                    ErrorHandler.logVervose(TAG, "camera move finished");

                    if(currentMarkableActor!=null){
                        currentMarkableActor.setCurrentViewport(getCurrentViewport());
                    }

                    if (callback !=null){
                        callback.onFinish();
                    }
                }

                public void onCancel() {
                    // A cancelled animation also hands the actor the viewport it stopped at.
                    if (callback != null) {
                        callback.onCancel();
                    }
                    if (currentMarkableActor != null) {
                        currentMarkableActor.setCurrentViewport(getCurrentViewport());
                    }
                }
            });

        }else{
            initialMovement = Optional.of(new Func1<GoogleMap, Void>() {
                @Override
                public Void call(GoogleMap realMap) {
                    realMap.animateCamera(update, callback);
                    return null;
                }
            });
        }



    }

    //region drawingInPrivate
    public MarkerOptions createMarkerOptions(MapItem item, boolean toFit){

        // Item markers carry the item as data and use its icon and anchor; toFit sets whether the
        // marker starts visible.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(item.getMarkerPosition())
                .visible(toFit)
                .data(item)
                .icon(item.getMarkerIcon())
                .title("-")
                .anchor(
                        item.getAnchor().first,
                        item.getAnchor().second
                );


        return markerOptions;
    }

    /**
     * Updates only the position and data of an existing marker and leaves its icon. An item
     * without a marker gets a new one. The lookup uses the sorted map's ordering of MapItem, so an
     * item that compares equal takes over the stored marker.
     */
    final Marker drawOrUpdateItem(MapItem item, boolean toFit){

        long startTime = new Date().getTime();

        ErrorHandler.logVervose(TAG, "drawOrUpdate item: " + item.getIdentity() + " of " + item.getMajority());

        Marker newMarker = null;

        //if I am in the map already and I am the old marker -> change marker
        if(mapItemMarkers.containsKey(item)){

            ErrorHandler.logVervose(TAG, "drawOrUpdate item: I already exist");
            newMarker = mapItemMarkers.get(item);

            if(!newMarker.getPosition().equals(item.getMarkerPosition())){
                ErrorHandler.logVervose(TAG, "drawOrUpdate item: I have different position from old one");
                newMarker.setPosition(item.getMarkerPosition());

            }

            // Storing the newest item keeps click handlers and focus checks reading current
            // values.
            newMarker.setData(item);

            //if I am not in the map -> just put the new marker.

        }else{

            ErrorHandler.logVervose(TAG, "drawOrUpdate item: I am brand new one!");
            newMarker = map.addMarker(createMarkerOptions(item, toFit));
            mapItemMarkers.put(item, newMarker);
        }

        long endTime = new Date().getTime();
        ErrorHandler.logVervose(TAG, "time of drawing : " + (endTime - startTime) + " ms");

        return newMarker;
    }


    /**
     * Works like drawOrUpdateItem but also resets the icon. The focused item (same identity as
     * focusedMarker's item) gets the focused icon and its info window; others get the normal icon
     * and anchor. focusedMarker only holds markers with MapItem data, so the cast holds.
     */
    private Marker drawItem(final MapItem item, final boolean toFit){

        long startTime = new Date().getTime();

        ErrorHandler.logVervose(TAG, "draw item: " + item.getIdentity() + " of " + item.getMajority());

        Marker newMarker = null;

        //if I am in the map already and I am the old marker -> change marker
        if(mapItemMarkers.containsKey(item)){

            ErrorHandler.logVervose(TAG, "draw item: I already exist");
            newMarker = mapItemMarkers.get(item);

            if(focusedMarker.isPresent() && ((MapItem)focusedMarker.get().getData()).getIdentity().equals(item.getIdentity())){

                ErrorHandler.logVervose(TAG, "draw item: I'm focused");
                newMarker.setIcon(item.getFocusedMarkerIcon());
                newMarker.showInfoWindow();


            }else{
                ErrorHandler.logVervose(TAG, "draw item: I have different majority from old one");

                newMarker.setIcon(item.getMarkerIcon());
                newMarker.setAnchor(item.getAnchor().first, item.getAnchor().second);

            }


            if(!newMarker.getPosition().equals(item.getMarkerPosition())){
                ErrorHandler.logVervose(TAG, "draw item: I have different position from old one");
                newMarker.setPosition(item.getMarkerPosition());

            }

            newMarker.setData(item);

            //if I am not in the map -> just put the new marker.

        }else{

            ErrorHandler.logVervose(TAG, "draw item: I am brand new one!");
            newMarker = map.addMarker(createMarkerOptions(item, toFit));
            mapItemMarkers.put(item, newMarker);
        }

        long endTime = new Date().getTime();
        ErrorHandler.logVervose(TAG, "time of drawing : " + (endTime - startTime) + " ms");

        return newMarker;
    }


    /**
     * An icon-only pass for visible items. Existing markers switch between focused and normal
     * icons while position and data stay as they are; items without a marker are added as visible
     * markers.
     */
    final Marker adjustItem(final MapItem item){

        long startTime = new Date().getTime();

        ErrorHandler.logVervose(TAG, "adjust item: " + item.getIdentity() + " of " + item.getMajority());

        Marker newMarker = null;

        //if I am in the map already and I am the old marker -> change marker
        if(mapItemMarkers.containsKey(item)){

            ErrorHandler.logVervose(TAG, "adjust item: I already exist");
            newMarker = mapItemMarkers.get(item);

            if(focusedMarker.isPresent() && ((MapItem)focusedMarker.get().getData()).getIdentity().equals(item.getIdentity())){

                ErrorHandler.logVervose(TAG, "adjust item: I'm focused");
                newMarker.setIcon(item.getFocusedMarkerIcon());
                newMarker.showInfoWindow();


            }else{
                ErrorHandler.logVervose(TAG, "adjust item: I have different majority from old one");

                newMarker.setIcon(item.getMarkerIcon());
                newMarker.setAnchor(item.getAnchor().first, item.getAnchor().second);

            }

            //if I am not in the map -> just put the new marker.

        }else{

            ErrorHandler.logVervose(TAG, "adjust item: I am brand new one!");
            newMarker = map.addMarker(createMarkerOptions(item, true));
            mapItemMarkers.put(item, newMarker);
        }

        long endTime = new Date().getTime();
        ErrorHandler.logVervose(TAG, "adjust of drawing : " + (endTime - startTime) + " ms");

        return newMarker;
    }

    /**
     * Compares marker objects, not item identities.
     */
    final boolean isCurrentFocused(Marker target){



        return focusedMarker.isPresent()  ?  focusedMarker.get().equals(target) : false ;
    }

    //endregion

    //region AvatarManipulation
    //Avatar Marker draw/remove section
    public Marker drawMyAvatar(Avatar myAvatar) {
        ErrorHandler.logVervose(TAG, "draw my avatar");
        // The avatar is drawn as a Major item with the default anchor and becomes myAvatarMarker.
        // showMyRealAvatar calls this only when no avatar marker is held.
        myAvatar.setMajority(MapItem.Majority.Major);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(myAvatar.getMarkerPosition())
                .data(myAvatar)
                .icon(myAvatar.getMarkerIcon());



        Marker marker = map.addMarker(markerOptions);

        myAvatarMarker = Optional.of(marker);

        return marker;
    }

    //this function removes my avatar marker from the map
    public void removeMyAvatar() {

            ErrorHandler.logVervose(TAG, "remove my avatar");
            // Removes the avatar marker and forgets it, so the next avatar emission draws a new
            // one.
            if(myAvatarMarker.isPresent()){
                myAvatarMarker.get().remove();
                myAvatarMarker = Optional.absent();
            }
    }

    public Marker drawPlace(FavoritePlace place){

        // At most one searched-place marker exists, so the previous one is removed first. The
        // place is attached after creation, so the info window click handler can read its name and
        // address.
        removePlaceMarker();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_male_female);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(place.getLatLng())
                .icon(icon)
                .title(place.getPlaceName());



        Marker marker = map.addMarker(markerOptions);
        marker.setData(place);
        placeSearched = Optional.of(marker);

        return marker;
    }


    public Marker drawPlace(GooglePlace place){

        // Same as for a favourite place, with the position taken from the result's geometry.
        removePlaceMarker();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_male_female);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(place.geometry.location.lat, place.geometry.location.lng))
                .icon(icon)
                .title(place.name);



        Marker marker = map.addMarker(markerOptions);
        marker.setData(place);
        placeSearched = Optional.of(marker);

        return marker;
    }

    public void removePlaceMarker() {

        //actual remove
        if(placeSearched.isPresent()){
            placeSearched.get().remove();
            placeSearched = Optional.absent();
        }
    }

    /* ===============================================AUto refresh Related things =========================================*/

    private void setAutoRefresh(boolean enabled){
        this.autoRefreshEnabled = enabled;
    }

    public void drawWhiteOverlay(){
        ErrorHandler.logVervose(TAG, "drawItems day and night");
        // Covers the world with three ground overlays of 120 degrees each (-180 to -60, -60 to 60,
        // 60 to 180) between latitudes -85.1 and 85.1.
        LatLngBounds latLngBoundsWest = new LatLngBounds(
                new LatLng(-85.1, -180),
                new LatLng(85.1, -60));

        LatLngBounds latLngBoundsMiddle = new LatLngBounds(
                new LatLng(-85.1, -60),
                new LatLng(85.1, 60));

        LatLngBounds latLngBoundsEast = new LatLngBounds(
                new LatLng(-85.1, 60),
                new LatLng(85.1, 180));

        GroundOverlayOptions groundOverlayOptionsWest = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.neutral_long))
                .positionFromBounds(latLngBoundsWest);

        GroundOverlayOptions groundOverlayOptionsMiddle = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.neutral_long))
                .positionFromBounds(latLngBoundsMiddle);

        GroundOverlayOptions groundOverlayOptionsEast= new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.neutral_long))
                .positionFromBounds(latLngBoundsEast);




        //first remove the previous overlays
        for(GroundOverlay whiteOverlay : whiteOverlays){
            whiteOverlay.remove();
        }

        whiteOverlays.clear();


        GroundOverlay whiteOverlayWest = map.addGroundOverlay(groundOverlayOptionsWest);
        GroundOverlay whiteOverlayMiddle = map.addGroundOverlay(groundOverlayOptionsMiddle);
        GroundOverlay whiteOverlayEast = map.addGroundOverlay(groundOverlayOptionsEast);


        whiteOverlays.add(whiteOverlayWest);
        whiteOverlays.add(whiteOverlayMiddle);
        whiteOverlays.add(whiteOverlayEast);


    }

    public void drawDayNight(){

        Optional<User> userOptional = MyApplication.getCurrentUser();


        // Without a signed-in user the shading defaults to on. With the setting off, any existing
        // overlay is removed and forgotten.
        boolean dayNightOption = userOptional.isPresent() ? userOptional.get().getSettings().isAPP_MAP_DAY_NIGHT() : true;


        if(!dayNightOption){

            if(dayNight!=null){
                dayNight.remove();
                dayNight = null;
            }

        }else{

            // The overlay spans from the longitude where the local clock shows hour 15 to where it
            // shows hour 9. Example: at GMT hour 5 these are 150 and 60, and bounds whose west
            // edge lies east of the east edge wrap across the 180th meridian.
            final int dayStart = 15;
            final int dayEnd = 9;

            ErrorHandler.logVervose(TAG, "drawItems day and night");
            double dayStartLng = getLngAtHour(dayStart);
            double dayEndLng = getLngAtHour(dayEnd);
            LatLngBounds latLngBounds = new LatLngBounds(
                    new LatLng(-85.1, dayStartLng),
                    new LatLng(85.1, dayEndLng));

            GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromResource(R.drawable.neutral_shading))
                    .positionFromBounds(latLngBounds);
            // The previous overlay is removed before the new one is added, so only one shading
            // layer exists.
            if(dayNight!=null){
                dayNight.remove();
            }


            dayNight = map.addGroundOverlay(groundOverlayOptions);

        }

    }

    private void drawPrison(){

        // Replaces the polygon on each call. Its four corners combine the latitudes 31 and 46 with
        // the longitudes 119 and 146 of the two points below.
        if(prison!=null){
            prison.remove();
        }

        PrisonGuard.getPrisonBoundary();

        LatLng myStartLat = new LatLng(31, 119);
        LatLng myEndLat = new LatLng(46, 146);

        LatLng northWest = myStartLat;
        LatLng northEast = new LatLng(myEndLat.latitude, myStartLat.longitude);
        LatLng southEast = myEndLat;
        LatLng southWest = new LatLng(myStartLat.latitude, myEndLat.longitude);

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.add(northWest).add(northEast).add(southEast).add(southWest);

        prison = map.addPolygon(polygonOptions);

    }


    // longitude where the local clock shows the given hour, 15 degrees per hour from GMT
    private double getLngAtHour(int hour){

        // The GMT hour is the local hour minus the zone's raw offset in hours, and each hour away
        // from it counts as 15 degrees. Example: 14:00 local at offset +9 gives GMT hour 5; hour
        // 15 then gives (5 - 15) * 15 = -150, and goWest(0, -150) returns 150.
        Calendar calendar = Calendar.getInstance();
        // getRawOffset is in milliseconds; dividing by 1000, 60 and 60 gives hours, so 32400000
        // becomes 9.
        double TimeZoneRawOffset = ((double)calendar.getTimeZone().getRawOffset() )/ 1000.0 /60/60 ;

        int curentHour =  calendar.get(Calendar.HOUR_OF_DAY);

        int currentMinute = calendar.get(Calendar.MINUTE);

        int gmtHour  = (int)Math.floor( curentHour + currentMinute / 60 - TimeZoneRawOffset);

        return goWest(0, (gmtHour - hour) * 15);
    }

    private double goWest(double longitude, double stepsTogo) {

        // Subtracts the steps from the longitude and wraps results below -180 by adding 360:
        // goWest(0, 270) gives -270, then 90.
        double newLng = longitude - stepsTogo;

        if (newLng < -180.0)
            newLng = 360 + newLng;

        return newLng;

    }


    public void focusOnIfExist(){

       // Re-applies the stored focus with a camera move and card display; with no focus it does
       // nothing.
       Optional<Marker> marker = focusedMarker;

        ErrorHandler.logVervose(TAG, "focusOnIfExist - " + marker);

        if(marker.isPresent()){

            focusOnMarkerAndGoto(marker.get());

        }

    }

    public boolean focusOnItem(MapItem mapItem){

        ErrorHandler.logVervose(TAG, "focusOnItem: " + mapItem.getIdentity());

        boolean requestCompleted = false;

        // An item of the other layer is refused with false: a Burble in Avatar state or an Avatar
        // in Burble state.
        switch (mapModel.getCurrentMapState()){
            case Avatar:
                if(mapItem instanceof Burble){
                    return requestCompleted;
                }    break;

            case Burble:
                if(mapItem instanceof Avatar){
                    return requestCompleted;
                }    break;
            default:
                    break;
        }

        Optional<Marker> marker = getMarker(mapItem);

        // An existing marker gets the item's latest position and data before focusing. This is the
        // only path that returns true.
        if(marker.isPresent()){
            Marker target = marker.get();
            target.setPosition(mapItem.getMarkerPosition()); //위치 업데이트까지,
            target.setData(mapItem);
            focusOnMarkerAndGoto(target);

            requestCompleted = true;

        }else{

            // An item without a marker is promoted to Major, given to the actor, drawn, given a
            // card and focused, but the result stays false.
            mapItem.setMajority(MapItem.Majority.Major);

            currentMarkableActor.updateItem(mapItem);

            Marker newMarker = drawItem(mapItem, true);
            addInfoCardOf(mapItem);
            reorderCardsFrom(mapItem);

            focusOnMarkerAndGoto(newMarker);

        }


        return requestCompleted;
    }

    private Optional<Marker> getMarker(MapItem target){

        // Looks the item up by MapItem ordering; the result is absent when no marker is stored.
        Optional<Marker> result = Optional.fromNullable(mapItemMarkers.get(target));
        return result;
    }

    final void focusOnMarkerAndGoto(Marker target){

        ErrorHandler.logVervose(TAG, "focusOnMarkerAndGoTo: " + ((MapItem)target.getData()).getIdentity());


        // The camera move, card selection and card display only follow a successful focus, so
        // place markers and unclickable or removed markers are left alone.
        if(focusOnMarker(target)){
            moveToInnerViewport(target);
            scrollInfoCardTo((MapItem)target.getData());
            showInfoCards();
        }


    }

    final void syncFocusBetweenInfocardAndMarker(final MapItem mapItem){

        // Used by the pager when a card is selected: it focuses the matching marker and shows the
        // cards, but does not move the camera.
        Optional<Marker> marker = getMarker(mapItem);

        if(marker.isPresent()){


            if(focusOnMarker(marker.get())) {showInfoCards();};

        }
    }

    private boolean focusOnMarker(Marker target){

        // Place markers (FavoritePlace, GooglePlace) carry no MapItem, so the log prints the object itself.
        ErrorHandler.logVervose(TAG, "focusOnMarker: " + target.getData());

        boolean result = false;

        // A marker qualifies only if the map still holds it, it carries a MapItem and that item is
        // clickable. Refocusing the same identity just reopens the info window. Otherwise the old
        // focus gets back its normal icon and the new marker gets the focused icon. Both cases
        // return true.
        if(map.getMarkers().contains(target)
                && (target.getData() instanceof MapItem)
                && ((MapItem)target.getData()).isClickable()){

            ErrorHandler.logVervose(TAG, "focusOnMarker: " + ((MapItem)target.getData()).toString());

            Optional<Marker> currentFocus = focusedMarker;

            // Identities are compared rather than markers, so a marker redrawn for the same item
            // counts as already focused.
            if(currentFocus.isPresent() && ((MapItem)currentFocus.get().getData()).getIdentity().equals(((MapItem)target.getData()).getIdentity())){
                ErrorHandler.logVervose(TAG, "focusOnMarker: 이미 포커스된 마커");

                target.showInfoWindow();

            }else{

                if(currentFocus.isPresent()){
                    unfocusOnMarker(currentFocus.get());
                }

                if(target.getData() instanceof MapItem){

                    MapItem object = (MapItem) target.getData();
                    target.setIcon(object.getFocusedMarkerIcon());
                    target.setAnchor(object.getAnchor().first, object.getAnchor().second);

                    ErrorHandler.logVervose(TAG, "focusOnMarker: 새로 포커스하자!");

                    focusedMarker = Optional.of(target);
                    target.showInfoWindow();

                }
            }


             result = true;


        }else{
            ErrorHandler.logVervose(TAG, "focus on marker failed: no such marker");
        }

        return result;
    }

    public void unfocusOnSelectedMarker(){

        ErrorHandler.logVervose(TAG, "unfocusOnSelectedMarker");

        Optional<Marker> currentMarker = focusedMarker;
        ErrorHandler.logVervose(TAG, "unfocusOnSelectedMarker: " + currentMarker);
        // Resets the stored focus's icon and clears it; without a focus nothing happens.
        if(currentMarker.isPresent()){

            unfocusOnMarker(currentMarker.get());
            focusedMarker = Optional.absent();


        }

    }

    private void unfocusOnMarker(Marker target){

        // Restores the normal icon and anchor, then hides the cards and the info window. If
        // resetting the icon throws, the stored focus is dropped.
        ErrorHandler.logVervose(TAG, "unfocusOnMarker: " + ((MapItem)target.getData()).getIdentity());

        if(target.getData() instanceof MapItem){

            MapItem item = (MapItem) target.getData();
            try{
                target.setIcon(item.getMarkerIcon());
                target.setAnchor(item.getAnchor().first, item.getAnchor().second);
            }catch (Exception e){
                focusedMarker = Optional.absent();
            }

            hideInfoCards();
        }

        target.hideInfoWindow();

    }

    private void moveToInnerViewport(Marker target){

        moveToInnerViewport(target.getPosition());

    }

    private void moveToInnerViewport(LatLng target){


        LatLngBounds currentViewport = getCurrentViewport();

        //for obtaining margin of viewport
        double marginInnerViewport;

        // The margin is 15% of the smaller of the visible height and width, in degrees.
        LatLng southwest = currentViewport.southwest;
        double minLat  = southwest.latitude;
        LatLng northeast = currentViewport.northeast;
        double maxLat = northeast.latitude;

        //longitude is clearly more complex, so calculate from visible regions.

        double minLng = map.getProjection().getVisibleRegion().nearLeft.longitude;
        double maxLng = map.getProjection().getVisibleRegion().nearRight.longitude;
        // A width over 180 means the view crosses the 180th meridian: nearLeft 170 and nearRight
        // -170 give 340, which is taken as 360 - 340 = 20.
        double width = Math.abs(maxLng - minLng);
        double widthLng;

        if(width < 180){
            widthLng = width;
        }else{
            widthLng = 360 - width;
        }

        double heightLat = maxLat - minLat;

        double marginRatio = 0.15;

        marginInnerViewport = Math.min(heightLat, widthLng) * marginRatio;


        //calculate target camera position: used vector

        LatLng src = currentViewport.getCenter();
        // The camera moves from the centre toward the target by the distance minus the margin,
        // which leaves the target exactly one margin from the new centre. Example: height 0.02 and
        // width 0.01 give a margin of 0.0015, and a target 0.004 away moves the camera 0.0025
        // toward it.
        double lngDiff = target.longitude - src.longitude;
        double latDiff = target.latitude - src.latitude;

        double diagonal = Math.sqrt(lngDiff * lngDiff + latDiff * latDiff);

        double lngUnit = lngDiff / diagonal;
        double latUnit = latDiff / diagonal;

        double offset = diagonal - marginInnerViewport;

        // An offset of 0 or below means the target is already within the margin of the centre.
        // This includes a target at the centre, where the unit vector is never used.
        if(offset<=0){
            //already inside the inner viewport
        }else{
            double newLat = latUnit * offset + src.latitude;

            double newLng = lngUnit * offset + src.longitude;

            LatLng newLocation = new LatLng(newLat, (newLng));


            animateCamera(CameraUpdateFactory.newLatLng(newLocation), null);

        }


    }


    public void focusOnMyAvatar(){
        Optional<Marker> avatar = myAvatarMarker;

        ErrorHandler.logVervose(TAG, "focusOn my avatar");

        // Only opens the avatar's info window. focusedMarker and the cards are untouched, because
        // the avatar is not clickable.
        if(avatar.isPresent()){
            Marker marker = avatar.get();
            marker.showInfoWindow();
            ErrorHandler.logVervose(TAG, "focusOn my avatar - success");
        }
    }

    /* =================================================== INFOCARD section ======================================================== */

    private void initializeInfoCards(User user){

        // Both pagers are wired on every login, so switching layers later only changes which card
        // part is shown.
        initializeInfoCardsBurble(user);
        initializeInfoCardsAvatar(user);

    }

    private void initializeInfoCardsBurble(User user){


        // Each pager gets a new adapter for this user with no indicator. Its page listener ties
        // card selection to marker focus, and the arrow buttons step through the cards.
        ErrorHandler.logVervose(TAG, "initializeInfoCards");

        //set adapter for pager
        InfoCardPagerAdapterInfinite infoCardPagerAdapterInfinite = new InfoCardPagerAdapterInfinite(Optional.<MapItem>absent(), (MapActivity)getActivity(), infoCardViewPagerBurble, user);
        infoCardViewPagerBurble.setOverScrollMode(View.OVER_SCROLL_NEVER);
        infoCardViewPagerBurble.setAdapter(infoCardPagerAdapterInfinite);


        //top card interaction definition
        infoCardViewPagerBurble.setOnInfinitePageChangeListener(newInfoCardPageChangeListener(infoCardViewPagerBurble, infoCardPartBurble,
                btn_info_card_leftBurble, btn_info_card_rightBurble, part_info_card_arrow_burble));

        //below card interaction definition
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

    private void initializeInfoCardsAvatar(User user){


        // Same wiring as the burble pager, applied to the avatar pager and its views.
        ErrorHandler.logVervose(TAG, "initializeInfoCards");

        //set adapter for pager
        InfoCardPagerAdapterInfinite infoCardPagerAdapterInfinite = new InfoCardPagerAdapterInfinite(Optional.<MapItem>absent(), (MapActivity)getActivity(), infoCardViewPagerAvatar, user);
        infoCardViewPagerAvatar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        infoCardViewPagerAvatar.setAdapter(infoCardPagerAdapterInfinite);


        //top card interaction definition
        infoCardViewPagerAvatar.setOnInfinitePageChangeListener(newInfoCardPageChangeListener(infoCardViewPagerAvatar, infoCardPartAvatar,
                btn_info_card_leftAvatar, btn_info_card_rightAvatar, part_info_card_arrow_avatar));

        //below card interaction definition
        btn_info_card_leftAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCardViewPagerAvatar.moveToPreviousItem();
            }
        });


        btn_info_card_rightAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCardViewPagerAvatar.moveToNextItem();
            }
        });

    }

    /**
     * The page listener of one info card pager (burble or avatar) with its card part, arrow buttons
     * and arrow.
     */
    private InfiniteViewPager.OnInfinitePageChangeListener newInfoCardPageChangeListener(final InfiniteViewPager pager, final View infoCardPart,
                                                                                        final View btnLeft, final View btnRight, final View arrow) {
        return new InfiniteViewPager.OnInfinitePageChangeListener() {

            @Override
            public void onPageScrolled(Optional<MapItem> indicator, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(Optional<MapItem> item) {
                // An absent page item leaves the marker focus unchanged. A page set while the
                // cards are hidden (e.g. the current card removed after a refresh) does not bring
                // them back.
                if (item.isPresent() && infoCardPart.getVisibility() == View.VISIBLE)
                    syncFocusBetweenInfocardAndMarker(item.get());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // VISIBLE shows an arrow and INVISIBLE hides it while keeping its layout space, so the cards do
                // not shift.
                btnLeft.setVisibility(pager.canMoveToPreviousItem() ? View.VISIBLE : View.INVISIBLE);
                btnRight.setVisibility(pager.canMoveToNextItem() ? View.VISIBLE : View.INVISIBLE);
                // Hide the arrow while the user drags the pager
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    arrow.setVisibility(View.GONE);
                else
                    arrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollFinished(Optional<MapItem> indicator) {
            }

        };
    }

    private void showInfoCards(){


        // The card lock is respected: while a gesture holds it, nothing is shown. Otherwise only
        // the current state's pager appears, with arrows set from whether a previous or next card
        // exists, and the create-burble button is hidden while cards are up.
        mainActivity.checkAndShowTutorialInfoCard();

        ErrorHandler.logVervose(TAG, "showInfoCards");


        if(!infoCardVisibleLock){
            switch (mapModel.getCurrentMapState()){

                case  Avatar:

                    btn_info_card_leftAvatar.setVisibility((infoCardViewPagerAvatar.canMoveToPreviousItem() ? View.VISIBLE : View.INVISIBLE));
                    btn_info_card_rightAvatar.setVisibility((infoCardViewPagerAvatar.canMoveToNextItem() ? View.VISIBLE : View.INVISIBLE));
                    infoCardPartAvatar.setVisibility(View.VISIBLE);

                    mainActivity.set_btn_create_burble_invisible();


                    break;
                case Burble:

                    btn_info_card_leftBurble.setVisibility(infoCardViewPagerBurble.canMoveToPreviousItem() ? View.VISIBLE : View.INVISIBLE);
                    btn_info_card_rightBurble.setVisibility(infoCardViewPagerBurble.canMoveToNextItem() ? View.VISIBLE : View.INVISIBLE);
                    infoCardPartBurble.setVisibility(View.VISIBLE);

                    mainActivity.set_btn_create_burble_invisible();

                    break;
                default:
                    break;
            }

        }

    }


    private void hideInfoCards(){
        ErrorHandler.logVervose(TAG, "hideInfoCards");

        // The null check allows calls before setLayout has run. Hiding both card parts brings the
        // create-burble button back.
        if(infoCardPartBurble !=null && infoCardPartAvatar !=null){

            infoCardPartBurble.setVisibility(View.GONE);
            infoCardPartAvatar.setVisibility(View.GONE);

            mainActivity.set_btn_create_burble_visible();

        }

    }


    //whole recreation of view datas
    final void reorderCardsFrom(MapItem item){

        // Hands the item to its type's adapter to rebuild the card order around it; items of other
        // types are ignored.
        ErrorHandler.logVervose(TAG, "reorderCardsFrom: " + item.getIdentity());

        if(item instanceof Burble){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerBurble.getAdapter()).reOrderCards(infoCardViewPagerBurble, item);

        }else if(item instanceof Avatar){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerAvatar.getAdapter()).reOrderCards(infoCardViewPagerAvatar, item);

        }

    }

    private void scrollInfoCardTo(MapItem target){

        // Selects the card only when the pager's indicator is absent or has a different identity,
        // so a card already shown does not trigger another page change.
        ErrorHandler.logVervose(TAG, "scrollInfoCardTo: " + target.getIdentity());

        if(target instanceof Burble){


            Optional<MapItem> currentIndicatorObj = ((InfoCardPagerAdapterInfinite)infoCardViewPagerBurble.getAdapter()).getCurrentIndicator();

            if(!currentIndicatorObj.isPresent() || !(currentIndicatorObj.get().getIdentity().equals(target.getIdentity()))){
                infoCardViewPagerBurble.setCurrentIndicator(Optional.of(target));
            }


        }else if(target instanceof Avatar){

            Optional<MapItem> currentIndicatorObj = ((InfoCardPagerAdapterInfinite)infoCardViewPagerAvatar.getAdapter()).getCurrentIndicator();

            if(!currentIndicatorObj.isPresent() || !(currentIndicatorObj.get().getIdentity().equals(target.getIdentity()))){
                infoCardViewPagerAvatar.setCurrentIndicator(Optional.of(target));
            }

        }



    }

    private void addInfoCardOf(MapItem item){

        // Passes the item to updateCard of its type's adapter; other types are ignored.
        if(item instanceof Burble){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerBurble.getAdapter()).updateCard(infoCardViewPagerBurble, item);

        }else if(item instanceof Avatar){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerAvatar.getAdapter()).updateCard(infoCardViewPagerAvatar, item);

        }


    }

    final void removeInfoCardOf(final MapItem item){

        // Passes the item to removeCard of its type's adapter; used when a stale marker is
        // removed.
        if(item instanceof Burble){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerBurble.getAdapter()).removeCard(infoCardViewPagerBurble, item);

        }else if(item instanceof Avatar){

            ((InfoCardPagerAdapterInfinite)infoCardViewPagerAvatar.getAdapter()).removeCard(infoCardViewPagerAvatar, item);

        }
    }

    final void clearInfoCards(){

        // Only the current map state's pager is emptied. The adapter null checks cover calls made
        // before onLogin has set the adapters.
        ErrorHandler.logVervose(TAG, "clearInfoCards: ");
        switch (mapModel.getCurrentMapState()){
            case Avatar:
                if(infoCardViewPagerAvatar.getAdapter()!=null){
                    ((InfoCardPagerAdapterInfinite)infoCardViewPagerAvatar.getAdapter()).removeAll(infoCardViewPagerAvatar);
                }
                break;
            case Burble:
                if(infoCardViewPagerBurble.getAdapter()!=null){
                    ((InfoCardPagerAdapterInfinite)infoCardViewPagerBurble.getAdapter()).removeAll(infoCardViewPagerBurble);
                }
                    break;
            default:
                    break;
        }

    }

    final void replaceInfoCards(List<MapItem> items){

        // The first item's type picks the pager, and the pager's current visibility is passed on
        // to the adapter.
        if(items.size()>0 && items.get(0) instanceof Burble){

            boolean isThisVisible = infoCardPartBurble.getVisibility() == View.VISIBLE ? true : false;

            ((InfoCardPagerAdapterInfinite) infoCardViewPagerBurble.getAdapter()).replaceCards(items, isThisVisible);

        }else if(items.size()>0 && items.get(0) instanceof Avatar){

            boolean isThisVisible = infoCardPartAvatar.getVisibility() == View.VISIBLE ? true : false;

            ((InfoCardPagerAdapterInfinite) infoCardViewPagerAvatar.getAdapter()).replaceCards(items, isThisVisible);

        }
    }

    /* =================================================== Refresh Animation ======================================================== */
    final void showLoading(){
        ErrorHandler.logVervose(TAG + "loading", "showLoading called");

        // On the main thread the spinner starts directly. From other threads the start is
        // scheduled on the main thread, because view animation must run there.
        if(ThreadHelper.isMainThread()){
            startRefreshAni();
        }else{
            Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    startRefreshAni();
                }
            });
        }
    }

    final void hideLoading(){
        ErrorHandler.logVervose(TAG + "loading", "hideLoading called");
        stopRefreshAni();
    }

    final void startRefreshAni(){

        Animation animation = AnimationUtils.loadAnimation(MyApplication.getAppContext()
                , R.anim.rotating);

        // Starts only when the icon is shown and no initialized animation is present, so repeated
        // calls do not restart the spin.
        if(icon_refresh!=null && icon_refresh.getVisibility() == View.VISIBLE){

            if((icon_refresh.getAnimation()== null || !icon_refresh.getAnimation().isInitialized()) ){
                icon_refresh.startAnimation(animation);
                ErrorHandler.logVervose(TAG + "loading", "refreshAni started really!!");
            }

        }
    }

    private void stopRefreshAni(){

        // Always posted to the main thread, so hideLoading can be called from worker threads such
        // as the auto refresh timer.
        Observable.just(0L).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {

                if(icon_refresh!=null){
                    icon_refresh.clearAnimation();
                    ErrorHandler.logVervose(TAG + "loading", "refreshAni STOPPEDDDD!!");
                }
            }
        });
    }

    public void changeMapButtonStyleToBurbleTheme(){

        // A failure while setting images is logged, and the images not yet set stay as they are.
        try{

            background_my_location.setImageResource(R.drawable.button_map_burble);
            icon_my_location.setImageResource(R.drawable.ic_action_location);
            background_place_search.setImageResource(R.drawable.button_map_burble);
            icon_place_search.setImageResource(R.drawable.ic_action_search);
            background_refresh.setImageResource(R.drawable.button_map_burble);
            icon_refresh.setImageResource(R.drawable.ic_action_refresh);

        }catch (Exception e){
            ErrorHandler.logError(TAG, e);
        }

    }


    // true when both points fall on the same map tile at zoom 19
    private boolean isNear(LatLng firstLatLong, LatLng seconedLatLng) {


        int z = 19;

        // Tile coordinates at zoom 19 come from MapTile; both X and Y must match.
        int TileX_ST = MapTile.getTileX(firstLatLong, z);

        int TileX_MyLocation = MapTile.getTileX(seconedLatLng, z);




        return TileX_MyLocation == TileX_ST
                && MapTile.getTileY(firstLatLong, z) == MapTile.getTileY(seconedLatLng, z);

    }

    public Observable<Address> getAddressOfCenterPoint(){

        // Reverse-geocodes the centre of the current viewport.
        return Geocoding.reverseGeocoding(getCurrentViewport().getCenter());

    }

    /* =================================================== Autorefresh ======================================================== */
    public void setMapLayOutAndInteraction(boolean bool, boolean markerInteraction){
            try{

                // true unlocks the cards and refocuses the stored marker, which shows the cards
                // again; false locks and hides them. markerInteraction enables or disables both
                // click listeners. Any exception is logged.
                if(bool){
                    setInfoCardVisibleLock(false);
                    focusOnIfExist();
                }
                else {


                    setInfoCardVisibleLock(true);
                    hideInfoCards();
                }

                setMarkerInteractionEnabled(markerInteraction);


            }catch (Exception e){
                ErrorHandler.logError(TAG, e);
            }

    }

    public void unFocusAll(){

        // Drops the focused marker and, through unfocusOnMarker, hides the cards.
        unfocusOnSelectedMarker();

    }

    public void drawPlaceMarkerAndGo(final FavoritePlace place){

        // Draws the place marker with its window open and flies there at zoom 15 or higher. On
        // arrival it reopens the window and schedules an item refresh with no delay.
        drawPlace(place).showInfoWindow();


        animateCamera(place.getLatLng(), 15.0f, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if(placeSearched.isPresent()){
                    placeSearched.get().showInfoWindow();
                }
                updateItemsDelayed(0);
            }

            public void onCancel() {
            }
        });

    }

    public void drawPlaceMarkerAndGo(final GooglePlace place){

        // Same sequence for a place search result, with the position taken from its geometry.
        drawPlace(place).showInfoWindow();


        animateCamera(new LatLng(place.geometry.location.lat, place.geometry.location.lng), 15.0f, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if(placeSearched.isPresent()){
                    placeSearched.get().showInfoWindow();
                }
                updateItemsDelayed(0);
            }

            public void onCancel() {
            }
        });

    }

    public boolean isInfoCardVisible(){

        // True when either card part is VISIBLE.
        boolean burble = (infoCardPartBurble.getVisibility() == View.VISIBLE) ? true : false;
        boolean avatar = (infoCardPartAvatar.getVisibility() == View.VISIBLE) ? true : false;

        return (burble || avatar) ? true : false ;
    }

    final boolean isAFarEnoughFromB(LatLngBounds a, LatLngBounds b){

        // Far enough means the centre of a lies outside b. A viewport of the same size shifted by
        // less than half its width and height keeps its centre inside and counts as near.
        LatLng centerOfA = a.getCenter();
        return !b.contains(centerOfA);

    }



    public void cancelRefreshDelayed(){
        // Unsubscribes the pending timer, so its callback never runs. With nothing pending, it
        // does nothing.
        if (autoRefreshTimer.isPresent()){
            ErrorHandler.logVervose("autorefresh", "auto refresh canceled");

            Subscription subscription = autoRefreshTimer.get();
            subscription.unsubscribe();
            autoRefreshTimer = Optional.absent();
        }

    }

    public void updateItemsDelayed(final int optimalRefreshInterval){

        // Cancels any pending refresh, starts the spinner and captures viewport, centre and zoom
        // now. The timer fires after optimalRefreshInterval ms on a new thread (0 fires almost at
        // once) and builds the reference from the captured values, not from where the camera is
        // when it fires.
        cancelRefreshDelayed();

        showLoading();

        final LatLngBounds targetViewport = getCurrentViewport();
        final LatLng targetLatLng = getCurrentMapCenter();
        final float zoom = getCurrentZoom();

        ErrorHandler.logVervose(TAG, "updateItemsDelayed called");


        autoRefreshTimer = Optional.of(
                Observable.timer(optimalRefreshInterval, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<Long>() {
                                       @Override
                                       public void call(Long aLong) {

                                           // The keyword is read now, so a search stays in the reference of an automatic refresh.
                                           // The final false marks the request as automatic, unlike the refresh button's true.
                                           MapModel.MapReference newMapReference = new MapModel.MapReference(targetViewport, targetLatLng, zoom, mainActivity.getSearchButtonClickObservable().take(1).toBlocking().first(), false);

                                           // First run: records the reference and loads it. The
                                           // spinner stops when the drawing of the loaded items ends.
                                           if (lastMapReference == null) { //when launcing first...

                                               lastMapReference = newMapReference;

                                               mapModel.changeMapReference(newMapReference);

                                           } else if (!lastMapReference.equals(newMapReference)) {

                                               // A changed reference is recorded and published; the
                                               // model's reference subscriber then loads and draws
                                               // it.
                                               lastMapReference = newMapReference;

                                               ErrorHandler.logDebug(TAG, "auto refresh actor called");

                                               mapModel.changeMapReference(newMapReference);


                                           } else {
                                               // An equal reference means there is nothing new to
                                               // load, so only the spinner stops.
                                               hideLoading();
                                               ErrorHandler.logDebug(TAG, "map stays same..don't update lastreference");

                                           }

                                       }
                                   }

                        )
        );

    }


    //for myAvatar
    final Avatar createMyAvatar(LatLng locationOfAvatar, User user, ProfileMyself profileMyself){

       // Built anew on each combined emission from the user's code, the profile's name,
       // introduction and avatar code, and the location cast to float. It is Major and not
       // clickable, so marker clicks and focusOnMarker skip it.
       Avatar result =new Avatar(
               user.getUserMngCd(),
               profileMyself.getName(),
               profileMyself.getIntroduction(),
               (float)locationOfAvatar.latitude,
               (float)locationOfAvatar.longitude,
               2,
               profileMyself.getAvatarCode(),
               0.0
       );

        result.setMajority(MapItem.Majority.Major);
        result.setClickable(false);



        return result;

    }

    final void showMyRealAvatar(Avatar myAvatar, boolean focusAfterUpdate){

        ErrorHandler.logVervose(TAG, "showMyRealAvatar, focused =  " + focusAfterUpdate) ;

        Optional<Marker> optionalAvatarMarker = myAvatarMarker;

        // An existing avatar marker is moved and gets the new icon, while its data keeps the
        // avatar it was drawn with. A missing marker is drawn. focusAfterUpdate opens its info
        // window.
        if(optionalAvatarMarker.isPresent()){

            Marker aliveAvatar = optionalAvatarMarker.get();
            aliveAvatar.setPosition(myAvatar.getMarkerPosition());
            aliveAvatar.setIcon(myAvatar.getMarkerIcon());


        }else{

            drawMyAvatar(myAvatar);

        }

        if(focusAfterUpdate){
            focusOnMyAvatar();
        }

    }

    final void hideMyRealAvatar(){

        ErrorHandler.logVervose(TAG, "hideMyRealAvatar");
        // Removes the own avatar marker.
        removeMyAvatar();
    }


    /* =================================================== Busy State Control ======================================================== */

    public void startDrawExplicitly(){

        // Restarts the visible-marker adjustment for the current actor; without an actor it does
        // nothing.
        if(currentMarkableActor != null){

            ErrorHandler.logVervose("mapInteraction", "sub - start to draw markers");

            startToAdjustMarkers.unsubscribe();
            startToAdjustMarkers = adjustVisibleItems(currentMarkableActor);

        }

    }

    /* =================================================== Uploading Burble ======================================================== */

    public void uploadBurbleCreating(final BurbleCreating burbleCreating, final User user){
        //draw temp marker
        UUID uuid = drawUploadingBurble(burbleCreating);

        // A placeholder marker stored under a random UUID shows the burble at its position during
        // the upload, and the activity shows an uploading status.
        mainActivity.setBackgroundUploadingStatusSimple(MainActivity.UploadingState.Uploading);

        //버블로 맵 스테이트 바꾸기
        if(!mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)){
            // The map switches to the burble layer, so the uploaded burble can appear there.
            mapModel.changeMapState(MapModel.MapState.Burble);
        }
            //업로드: 끝나면 임시 마커 지우기, 실패하면 안내
        burbleCreating.uploadToServer(user).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Burble>() {
                    @Override
                    public void onNext(final Burble burble) {
                        // On success the placeholder is removed. If the burble layer is still
                        // shown, the new burble is handed to the actor as a Major item.
                        removeUploadingBurble(uuid);

                        if (mapModel.getCurrentMapState().equals(MapModel.MapState.Burble)) {
                            burble.setMajority(MapItem.Majority.Major);
                            currentMarkableActor.updateItem(burble);
                        }
                        // A user who has left the screen gets no dialog.
                        if (getActivity() == null) return;
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.background_uploading_success)).setPositiveButton(getString(R.string.background_uploading_go_to_burble), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BurbleManager.goBurbleDetailView(mainActivity, burble);
                            }
                        }).setNeutralButton(getString(R.string.background_uploading_share), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The share button opens a second dialog; its positive button
                                // shares in-app and its negative button shares to other apps.
                                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.title_share_burble_dialog)).setPositiveButton(getString(R.string.confirm_share_burble_inside), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), BurbleShareActivity.class);
                                        intent.putExtra("evnt_mng_cd", burble.getEventCode());
                                        intent.putExtra("prnt_cd", burble.getParentCode());
                                        intent.putExtra("title", burble.getTitle());
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.confirm_share_burble_outside), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BurbleManager.shareBurbleToOtherApps(mainActivity, burble);
                                    }
                                }).show();
                            }
                        }).setNegativeButton(getString(R.string.background_uploading_close), null).create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // Status returns to Ready and the placeholder is removed. The retry button
                        // calls uploadBurbleCreating again, which draws a new placeholder under a
                        // new UUID.
                        mainActivity.setBackgroundUploadingStatusSimple(MainActivity.UploadingState.Ready);
                        removeUploadingBurble(uuid);
                        if (getActivity() == null) return;
                        // The retry button reuses the captured burble data. The dialog is built before show, so
                        // the next line can turn off outside-touch dismissal. Cancel only closes it.
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.background_uploading_fail)).setPositiveButton(getString(R.string.background_uploading_retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadBurbleCreating(burbleCreating, user);
                            }
                        }).setNegativeButton(getString(R.string.background_uploading_cancel), null).create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }

                    @Override
                    public void onCompleted() {

                        // Completion also sets Ready and removes the placeholder.
                        // removeUploadingBurble logs any failure, for example a marker already
                        // removed.
                        mainActivity.setBackgroundUploadingStatusSimple(MainActivity.UploadingState.Ready);
                        removeUploadingBurble(uuid);
                    }
                }
        );
    }


    private UUID drawUploadingBurble(BurbleCreating burbleCreating){

        // Returns the UUID under which the placeholder marker is stored in uploadingMarkers.
        UUID result = UUID.randomUUID();
        MarkerOptions markerOption = createTempBurbleMarkerOptions(burbleCreating);
        Marker tempMarker = map.addMarker(
                markerOption
        );


        uploadingMarkers.put( result, tempMarker);


        return result;

    }

    public MarkerOptions createTempBurbleMarkerOptions(BurbleCreating burbleCreating){

        // The placeholder is anchored at its bottom centre (0.5, 1), so the lower edge of the icon
        // sits on the position.
        MarkerOptions result = new MarkerOptions()
                .position(new LatLng(burbleCreating.getLatitude(), burbleCreating.getLongitude()))
                .data(burbleCreating)
                .icon(burbleCreating.getTempMarkerIcon())
                .anchor(0.5f, 1f);

        return result;

    }

    final void removeUploadingBurble(UUID uuid){

        try{

            // An unknown UUID yields null, and the resulting exception is logged instead of
            // thrown.
            Marker marker = uploadingMarkers.get(uuid);
            marker.remove();

        }catch(Exception e){
            ErrorHandler.logError(TAG, e);
        }

    }

    /* ===================================================Fragment lifecycle======================================================== */
    @Override
    public void onDestroyView() {

        ErrorHandler.logDebug(TAG, "onDestroyVew");
        super.onDestroyView();


        // Stops the fragment's subscriptions once the view is gone, so no stream keeps drawing
        // into the destroyed map view.
        subscriptions.unsubscribe();
        markableActorSub.unsubscribe();
        drawingMarkers.unsubscribe();
        startToAdjustMarkers.unsubscribe();

        adjustingMarkers.unsubscribe();


    }


}
