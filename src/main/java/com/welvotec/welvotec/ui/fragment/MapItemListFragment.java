/*
 * Shows a list of nearby avatars or burbles, switching between the two whenever the MapModel
 * passed to newInstance emits a new map state. onCreateView reads that model from the arguments
 * and binds the views. onLogin uses those views, so it needs them bound first, and subscribes to
 * the model's map state and sorting criteria. Each state change cancels the current list stream
 * through the shared subscriptions field, restyles the list and starts a new stream of batches
 * that are gathered off the main thread and applied to a fresh adapter on it. The warning text and
 * the swipe-refresh spinner track loading, emptiness and errors, and onDestroyView cancels all
 * streams.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.customExceptions.MapExceptionClearMarker;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchResults;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchableZoom;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.AvatarListAdapter;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class MapItemListFragment extends AuthenticatedFragment {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    String TAG = getClass().getName();

    /**
     * Stores the model under the "mapModel" key, which onCreateView reads back, so the two keys
     * must stay identical.
     */
    public static MapItemListFragment newInstance(MapModel mapModel_) {

        MapItemListFragment f = new MapItemListFragment();
        Bundle args = new Bundle();
        args.putParcelable("mapModel", mapModel_);

        f.setArguments(args);
        return f;
    }

    MapModel mapModel;

    /**
     * Subscription for the list stream of the current map state. It is replaced on every state
     * change and starts empty, so the first unsubscribe in onNext does nothing.
     */
    Subscription subscriptions = Subscriptions.empty();

    /**
     * Groups the map-state and sorting-criteria subscriptions so that one unsubscribe ends both;
     * onLogin replaces it with a new composite.
     */
    CompositeSubscription mapModelSub = Subscriptions.from(Subscriptions.empty());

    MainActivity mainActivity;

    TextView text_warning;
    View progress_loading;
    private View part_background_map_item_list;
    SwipeRefreshLayoutWelvoTec swipe_refresh_avatar_list;
    ListView list_item;

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both streams are cancelled here because their callbacks write to views of the hierarchy
        // being destroyed.
        mapModelSub.unsubscribe();
        subscriptions.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_item_list, container, false);

        // Without a model in the arguments the method logs and returns null, and every view field
        // stays unset.
        if (getArguments() != null && getArguments().getParcelable("mapModel") != null) {
            mapModel = getArguments().getParcelable("mapModel");
        } else {
            ErrorHandler.logError(TAG, "mapModel is null");
            view = null;
            return view;
        }

        // The host must be a MainActivity, because the refresh listener reaches the map through
        // it.
        mainActivity = (MainActivity) getActivity();

        part_background_map_item_list = view.findViewById(R.id.part_background_map_item_list);
        swipe_refresh_avatar_list = (SwipeRefreshLayoutWelvoTec) view.findViewById(R.id.swipe_refresh_avatar_list);
        list_item = (ListView) view.findViewById(R.id.list_item);
        text_warning = (TextView) view.findViewById(R.id.text_warning);
        progress_loading = view.findViewById(R.id.progress_loading);

        return view;
    }

    @Override
    public void onLogin(final User user) {
        // Pull-to-refresh only asks the activity's map to refresh; this listener does not reload
        // the list itself.
        swipe_refresh_avatar_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainActivity.getMap().refreshMap();
            }
        });

        // Drops the earlier model subscriptions so a repeated onLogin does not leave two sets of
        // listeners driving the same list.
        mapModelSub.unsubscribe();

        mapModelSub = Subscriptions.from(
                mapModel.getMapStateBehavior()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<MapModel.MapState>() {
                                       @Override
                                       public void onCompleted() {

                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           ErrorHandler.logError(TAG, e);
                                       }

                                       @Override
                                       public void onNext(MapModel.MapState mapState) {
                                           // The old list stream and its in-flight batch are
                                           // cancelled before switching, so only the stream for
                                           // the current state updates the list, the warning and
                                           // the spinner.
                                           subscriptions.unsubscribe();
                                           switch (mapState) {
                                               case Avatar:
                                                   changeToAvatarListLayout();
                                                   subscriptions = subscribeToNearbyAvatar(user);
                                                   break;
                                               case Burble:
                                                   changeToBurbleListLayout();
                                                   subscriptions = subscribeToNearbyBurble(user);
                                                   break;
                                               // Any other state leaves the list stream cancelled
                                               // and keeps the current layout and adapter.
                                               default:
                                                   break;
                                           }
                                       }
                                   }
                        ),

                mapModel.getSortingCriteriaBehavior()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Subscriber<MapItem.SortingCriteria>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorHandler.logError(TAG, e);
                                    }

                                    @Override
                                    public void onNext(MapItem.SortingCriteria sortingCriteria) {
                                        // Each change of sorting criteria scrolls the list back to
                                        // its first row.
                                        list_item.setSelection(0);
                                    }
                                }
                        )
        );
    }

    /**
     * Avatar rows are drawn without dividers.
     */
    final void changeToAvatarListLayout() {
        part_background_map_item_list.setBackgroundResource(R.color.avatar_list_background);
        list_item.setDividerHeight(0);
    }

    final void changeToBurbleListLayout() {
        part_background_map_item_list.setBackgroundResource(R.color.burble_list_background);
        // getDimension returns pixels as a float and the cast truncates it, so a 1.5 px dimension
        // gives a 1 px divider.
        list_item.setDividerHeight((int) getResources().getDimension(R.dimen.burble_item_list_divider_size));
    }

    /**
     * Installs a fresh adapter and follows the visible avatars. Each emission is one complete
     * batch of items. The returned subscription covers the outer stream and the current batch's
     * inner load; a new batch replaces the previous one.
     */
    final Subscription subscribeToNearbyAvatar(final User user) {

        // A new adapter for each subscription means every switch to the avatar state starts from
        // an empty list.
        final AvatarListAdapter adapter = new AvatarListAdapter(getActivity());
        final SerialSubscription batchSub = new SerialSubscription();

        list_item.setAdapter(adapter);
        // The outer stream is subscribed on a new thread and observed on the main thread. batchSub
        // is part of the returned subscription, so cancelling it also stops a batch that is still
        // loading.
        return Subscriptions.from(batchSub, user.getNearbyAvatars().getCurrentVisibleItems()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<Observable<MapItem>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Under the Rx contract an error ends the outer stream. No more
                                // batches arrive until a new map state subscribes again.
                                ErrorHandler.logError(TAG, e);
                            }

                            @Override
                            public void onNext(Observable<MapItem> mapItemObservable) {
                                // Each batch hides the warning and starts the spinner. The spinner
                                // stops only when that batch completes or fails.
                                text_warning.setVisibility(View.INVISIBLE);
                                swipe_refresh_avatar_list.setRefreshing(true);
                                ErrorHandler.logDebug("listfuck", "first load start");
                                // Setting the serial subscription unsubscribes the previous batch,
                                // so a slow older batch can never overwrite a newer one. toList
                                // gathers the whole batch into one list before anything reaches
                                // the adapter.
                                batchSub.set(mapItemObservable
                                        .cast(Avatar.class)
                                        .toList()
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<List<Avatar>>() {
                                            @Override
                                            public void onCompleted() {

                                                // toList emits its single list before completing, so
                                                // the adapter already holds this batch here. For
                                                // example, an empty batch sets an empty list and
                                                // shows the no-avatar warning, while a batch of
                                                // three avatars hides it.
                                                if (adapter.getAvatarCount() <= 0) {
                                                    text_warning.setVisibility(View.VISIBLE);
                                                    text_warning.setText(R.string.warning_no_nearby_avatar);
                                                } else {
                                                    text_warning.setVisibility(View.INVISIBLE);
                                                }

                                                swipe_refresh_avatar_list.setRefreshing(false);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // Both branches show the warning and stop the
                                                // spinner. Only the text and the handling of the
                                                // adapter differ.
                                                text_warning.setVisibility(View.VISIBLE);
                                                swipe_refresh_avatar_list.setRefreshing(false);
                                                // A clear-marker error is handled as an emptied list
                                                // rather than a failure. It is not logged and shows
                                                // the no-avatar text instead of the connection
                                                // warning.
                                                if (e instanceof MapExceptionClearMarker) {
                                                    adapter.clear();
                                                    text_warning.setText(R.string.warning_no_nearby_avatar);
                                                } else {
                                                    ErrorHandler.logError(TAG, e);
                                                    text_warning.setText(R.string.warning_no_data_connection);
                                                }
                                            }

                                            @Override
                                            public void onNext(List<Avatar> avatars) {
                                                // The batch is copied into a new ArrayList before it
                                                // reaches the adapter.
                                                adapter.setData(new ArrayList<>(avatars));
                                            }
                                        }));
                            }
                        }
                ));
    }

    /**
     * Follows the same batch flow as subscribeToNearbyAvatar, but for burbles. The adapter casts
     * the host to MapActivity, so the host must also be one.
     */
    public Subscription subscribeToNearbyBurble(User user) {
        final BurbleItemListAdapter adapter = new BurbleItemListAdapter((MapActivity) getActivity(), BurbleDetailViewPagerActivity.BurbleListType.MapNearbyBurbles);
        final SerialSubscription batchSub = new SerialSubscription();

        list_item.setAdapter(adapter);
        // The adapter is marked done before any data arrives and again after each batch.
        adapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.LOADING_DONE);
        return Subscriptions.from(batchSub, user.getNearbyBurbles().getCurrentVisibleItems()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<Observable<MapItem>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // As with avatars, an outer error ends this stream until the next
                                // state change.
                                ErrorHandler.logError(TAG, e);
                            }

                            @Override
                            public void onNext(Observable<MapItem> mapItemObservable) {
                                text_warning.setVisibility(View.INVISIBLE);
                                swipe_refresh_avatar_list.setRefreshing(true);
                                // Starting a batch hides the old warning and starts the spinner.
                                // Both terminal callbacks below stop the spinner again.
                                ErrorHandler.logDebug("listfuck", "first load start");
                                // Replacing the serial subscription cancels any batch still
                                // collecting, so only the latest batch reaches the adapter.
                                batchSub.set(mapItemObservable
                                        .cast(Burble.class)
                                        .toList()
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<List<Burble>>() {
                                            @Override
                                            public void onCompleted() {
                                                // Emptiness is checked after onNext has set the
                                                // batch. An empty batch gives the no-burble warning,
                                                // while any burble hides it.
                                                if (adapter.getBurbleCount() <= 0) {
                                                    text_warning.setVisibility(View.VISIBLE);
                                                    text_warning.setText(R.string.warning_no_nearby_burble);
                                                } else {
                                                    text_warning.setVisibility(View.INVISIBLE);
                                                }

                                                swipe_refresh_avatar_list.setRefreshing(false);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                text_warning.setVisibility(View.VISIBLE);

                                                swipe_refresh_avatar_list.setRefreshing(false);
                                                // Zoom and no-results errors keep the current rows
                                                // and only change the text. A clear-marker error
                                                // empties the adapter. Any other error is logged and
                                                // reported as a connection problem.
                                                if (e instanceof MapExceptionNoSearchableZoom) {
                                                    text_warning.setText(R.string.dialog_warning_map_can_not_search_introduction);
                                                } else if (e instanceof MapExceptionNoSearchResults) {
                                                    text_warning.setText(R.string.warning_map_no_searching_results);
                                                } else if (e instanceof MapExceptionClearMarker) {
                                                    adapter.clearData();
                                                    text_warning.setText(R.string.warning_no_nearby_burble);
                                                } else {
                                                    ErrorHandler.logError(TAG, e);
                                                    text_warning.setText(R.string.warning_no_data_connection_burble);
                                                }
                                            }

                                            @Override
                                            public void onNext(List<Burble> items) {
                                                // The batch is copied into a new list, then the
                                                // adapter is marked done again.
                                                adapter.setData(new ArrayList<>(items));
                                                adapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.LOADING_DONE);
                                            }
                                        }));
                            }
                        }
                ));
    }
}
