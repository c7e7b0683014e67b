/*
 * Lists the burbles supplied by the host LinkedBurbleActivity's linked-burbles actor, using a
 * plain list with a warning text and a progress indicator. onCreateView binds the views and keeps
 * the host. onLogin then starts the stream, so it depends on those fields being set. Batches of
 * items are gathered on a worker thread and applied to the adapter on the main thread, and
 * onDestroyView cancels the stream.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.customExceptions.MapExceptionClearMarker;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchResults;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchableZoom;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class MapItemListFragmentLinkedBurble extends AuthenticatedFragment {

    /**
     * Log tag taken from the runtime class name.
     */
    String TAG = getClass().getName();

    /**
     * The arguments bundle is left empty, because the data comes from the host activity rather
     * than from arguments.
     */
    public static MapItemListFragmentLinkedBurble newInstance() {

        MapItemListFragmentLinkedBurble f = new MapItemListFragmentLinkedBurble();
        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    /**
     * Holds the current stream subscription. It starts empty, so onDestroyView can unsubscribe
     * even when onLogin has not run.
     */
    Subscription subscriptions = Subscriptions.empty();
    private ListView list_item;

    TextView text_warning;
    View progress_loading;
    private LinkedBurbleActivity activity;


    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the stream and any batch in flight, since both write to views of this hierarchy.
        subscriptions.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_item_list_simple, container, false);

        // The host must be a LinkedBurbleActivity, because the stream is taken from its actor.
        activity = (LinkedBurbleActivity) getActivity();


        list_item = (ListView) view.findViewById(R.id.list_item_simple);
        text_warning = (TextView) view.findViewById(R.id.text_warning_simple);
        progress_loading= view.findViewById(R.id.progress_loading_simple);

        return view;
    }

    @Override
    public void onLogin(User user) {

        // Reads list_item and activity, so onCreateView must have run before this call.
        subscriptions = subscribeToLinkedBurble(user);
    }

    public Subscription subscribeToLinkedBurble(User user) {
        // The host is also cast to MapActivity here, and the adapter is given no list type.
        final BurbleItemListAdapter adapter = new BurbleItemListAdapter((MapActivity) getActivity(), null);
        final SerialSubscription batchSub = new SerialSubscription();

        list_item.setAdapter(adapter);
        // The adapter is marked done before the first batch and again after each one.
        adapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.LOADING_DONE);

        // Each emission from getCurrentMapItems is one batch of items. It is collected into a list
        // and replaces the adapter contents on the main thread; a new batch replaces the previous one.
        return Subscriptions.from(batchSub, activity.getLinkedBurblesActor().getCurrentMapItems()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<Observable<MapItem>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Under the Rx contract an outer error ends the stream, so no
                                // further batches are shown after it.
                                ErrorHandler.logError(TAG, e);
                            }

                            @Override
                            public void onNext(Observable<MapItem> mapItemObservable) {
                                // Each batch hides the warning and shows the progress view. Both
                                // terminal callbacks hide the progress view again.
                                text_warning.setVisibility(View.INVISIBLE);
                                progress_loading.setVisibility(View.VISIBLE);
                                ErrorHandler.logDebug("listfuck", "first load start");
                                // Setting the serial subscription cancels the previous batch, so
                                // an older batch that finishes late cannot replace newer contents.
                                batchSub.set(mapItemObservable
                                        .cast(Burble.class)
                                        .toList()
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<List<Burble>>() {
                                            @Override
                                            public void onCompleted() {
                                                // onNext has already set the list when completion
                                                // runs. An empty batch shows the no-burble warning,
                                                // while any item hides it.
                                                if (adapter.getBurbleCount() <= 0) {
                                                    text_warning.setVisibility(View.VISIBLE);
                                                    text_warning.setText(R.string.warning_no_nearby_burble);
                                                } else {
                                                    text_warning.setVisibility(View.INVISIBLE);
                                                }

                                                progress_loading.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                text_warning.setVisibility(View.VISIBLE);
                                                progress_loading.setVisibility(View.INVISIBLE);
                                                // Zoom and no-results errors leave the rows in place
                                                // and change only the text. A clear-marker error
                                                // empties the adapter. Anything else is logged as a
                                                // connection problem.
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
                                                // The batch is copied into a new list before it goes
                                                // to the adapter.
                                                adapter.setData(new ArrayList<>(items));
                                                adapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.LOADING_DONE);
                                            }
                                        }));
                            }
                        }
                ));
    }

}
