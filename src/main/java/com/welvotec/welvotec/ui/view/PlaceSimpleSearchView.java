/*
 * Builds the content of the place-search dialog, which lists the user's favorite places from a
 * subscribed stream and runs keyword text searches against the Google Places service, showing both
 * in one list adapter. The constructor inflates the layout and wires the listeners. It also
 * subscribes to favorite updates and restores the last search list and keyword kept on the user's
 * favorite-places object, so reopening the dialog shows the previous search. Searches go through
 * requestPlaceAPI, which skips a repeated keyword, retries once automatically on error and then
 * offers a manual retry. Successful results are saved back for the next dialog. Choosing a place
 * dismisses the dialog and hands the place to the map activity.
 */
package com.welvotec.welvotec.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlaceSearchResult;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.adapter.PlaceSimpleSearchListAdapter;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.GooglePlaceAPI;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class PlaceSimpleSearchView extends LinearLayout {

    /**
     * Map center captured once in the constructor; both the adapter and every search use this
     * value, so moving the map while the dialog is open does not change it.
     */
    LatLng center;
    PlaceSimpleSearchListAdapter placeManageListAdapter;
    MapActivity mapActivity;
    Activity activity;
    AlertDialog dialog;
    public ListView list_place_manage;

    View frame_temporary_warning_message;
    View btn_back, btn_clear_text, btn_search;
    private TextView text_temporary_warning_message;
    LoadingView loading_view_place_search;
    EditText edit_search;

    /**
     * Holds the favorites subscription released in onDetachedFromWindow; it starts as an empty
     * subscription so unsubscribing before assignment does nothing.
     */
    Subscription subscriptions = Subscriptions.empty();
    /**
     * Pending timer that hides the warning message; it is replaced on each call to
     * showTemporaryWarningMessage.
     */
    Subscription showingTempWarningMessage = Subscriptions.empty();
    /**
     * Keyword of the last request sent; requestPlaceAPI returns early when asked for the same
     * text, and error handling and the clear button reset it to "" so the same word can be sent
     * again.
     */
    String previousPlaceSearchKeyword = "";
    /**
     * True allows one automatic retry after a failed request; each search started from the
     * keyboard or the search button sets it back to true.
     */
    boolean isFirstTry = true;

    String TAG = this.getClass().getName();

    PlaceSimpleSearchView me;
    /**
     * Read and cleared by the next favorites emission, so setting it affects only one list update.
     */
    public boolean moveToLast = false;

    public PlaceSimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceSimpleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context must be a MapActivity, because it is cast to one below; dialog must be the
     * dialog hosting this view, since the back button and goToPlace dismiss it.
     */
    public PlaceSimpleSearchView(Context context, User currentUser, AlertDialog dialog) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialog_simple_place_search, this, true);

        // Fixes the content height to the display height minus the margin on both sides, e.g. a
        // 1920 px display with a 40 px margin gives 1920 - 80 = 1840 px.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.getDisplayHeight() - (int) (getResources().getDimension(R.dimen.mapManageViewMargin) * 2));
        findViewById(R.id.layout_place_manage_all_set_height).setLayoutParams(layoutParams);

        mapActivity = (MapActivity) context;
        activity = (Activity) context;
        this.dialog = dialog;
        me = this;

        center = mapActivity.getCurrentCenter();

        loading_view_place_search = (LoadingView) findViewById(R.id.loading_view_place_search);
        btn_back = findViewById(R.id.btn_place_search_back);
        edit_search = (EditText) findViewById(R.id.edit_search);
        btn_clear_text = findViewById(R.id.btn_clear_text);
        btn_search = findViewById(R.id.btn_search);
        frame_temporary_warning_message = findViewById(R.id.frame_temporary_warning_message);
        text_temporary_warning_message = (TextView) findViewById(R.id.text_temporary_warning_message);
        list_place_manage = (ListView) findViewById(R.id.list_favorite_places);
        placeManageListAdapter = new PlaceSimpleSearchListAdapter(context, me, center);
        list_place_manage.setAdapter(placeManageListAdapter);

        set_listener_all();

        // Each emission is a whole Observable of favorites that replaces the adapter's list;
        // results are delivered on the main thread because they touch the adapter.
        subscriptions = currentUser.getFavoritePlaces().getCurrentFavoritePlaces().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Observable<FavoritePlace>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorHandler.logError(TAG, t);
                    }

                    @Override
                    public void onNext(Observable<FavoritePlace> pois) {
                        placeManageListAdapter.setPois(pois, moveToLast);
                        moveToLast = false;
                    }
                });

        currentUser.getFavoritePlaces().updateFavoritePlacesFromServer();

        // A saved list is null when nothing was searched yet or after the clear button ran; in
        // that case the list keeps only favorites.
        List<GooglePlace> googlePlaceSearchList = currentUser.getFavoritePlaces().getPreviousGooglePlaceSearchList();
        if (googlePlaceSearchList != null) {
            placeManageListAdapter.setSearchResult(googlePlaceSearchList, null);
        }
        String previousKeyword = currentUser.getFavoritePlaces().getPreviousGooglePlaceSearchKeyword();
        if (previousKeyword != null) {
            // Setting the text fires the TextWatcher, so the clear button shows;
            // previousPlaceSearchKeyword stays "", so searching the restored keyword again still
            // sends a request.
            edit_search.setText(previousKeyword);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden while the edit field's window still exists, then the dialog is
     * dismissed and the map activity draws the marker and moves to the place.
     */
    public void goToPlace(GooglePlace googlePlace) {
        hideKeyboard();
        dialog.dismiss();
        mapActivity.drawPlaceMarkerAndGo(googlePlace);
    }

    public void goToPlace(FavoritePlace favoritePlace) {
        hideKeyboard();
        dialog.dismiss();
        mapActivity.drawPlaceMarkerAndGo(favoritePlace);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops favorite updates from reaching the adapter once the view leaves the window.
        subscriptions.unsubscribe();
        super.onDetachedFromWindow();
    }

    public boolean haveSamePOI(String googlePlaceId, LatLng location) {
        return placeManageListAdapter.haveSamePOI(googlePlaceId, location);
    }

    private void set_listener_all() {

        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
                // Only a completely empty field is rejected; a field holding only spaces is sent
                // as a query. Returning true consumes every editor action, whichever key triggered
                // it.
                if (edit_search.getText().toString().equals("")) {
                    ErrorHandler.showToast(MyApplication.getStringFrom(R.string.error_blank_query));
                } else {
                    isFirstTry = true;
                    requestPlaceAPI(edit_search.getText().toString());
                    hideKeyboard();
                }
                return true;
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The clear button is visible exactly when the field holds text, including text
                // set from code.
                if (edit_search.getText().toString().isEmpty()) {
                    btn_clear_text.setVisibility(GONE);
                } else {
                    btn_clear_text.setVisibility(VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (edit_search.getText().toString().equals("")) {
                    ErrorHandler.showToast(MyApplication.getStringFrom(R.string.error_blank_query));
                } else {
                    isFirstTry = true;
                    requestPlaceAPI(edit_search.getText().toString());
                    hideKeyboard();
                }
            }
        });

        btn_clear_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear button through the TextWatcher; resetting
                // previousPlaceSearchKeyword lets the same word be searched again.
                edit_search.setText("");
                previousPlaceSearchKeyword = "";
                placeManageListAdapter.clearSearchResult();

                Optional<User> currentUser = MyApplication.getCurrentUser();
                // Removes the saved search so the next dialog opens without it; get() assumes a
                // user is present, as Guava's Optional.get throws when it is absent.
                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchList(null);
                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchKeyword(null);
                list_place_manage.setSelection(0);
            }
        });

    }

    final void requestPlaceAPI(final String keyword) {
        // A keyword equal to the last request is ignored, e.g. pressing search twice on "cafe"
        // sends one request, whether the first is still loading or has already answered.
        if (keyword.equals(previousPlaceSearchKeyword)) return;

        loading_view_place_search.showLoading(true);

        // Formatted as "latitude,longitude" for the location parameter.
        final String center = this.center.latitude + "," + this.center.longitude;

        // search radius widens as the map is zoomed out
        float nowZoom = mapActivity.getCurrentZoom();
        // e.g. zoom 15 gives (22 - 15) * 1000 = 7000 m, and zoom 14.3 gives 7.7 * 1000 = 7700 m
        // after the int cast; at zoom 22 the radius is 0.
        int radius = (int) ((22 - nowZoom) * 1000);

        String language = MyApplication.getDeviceLanguage();

        ErrorHandler.logDebug(TAG, "radius: " + radius);
        ErrorHandler.logDebug(TAG, "language: " + language);

        // Recorded before the call, so taps made while the request is loading hit the early
        // return.
        previousPlaceSearchKeyword = keyword;

        GooglePlaceAPI.apiService.textSearch(keyword, false, "YOUR_GOOGLE_PLACES_API_KEY", center, radius, language)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GooglePlaceSearchResult>() {

                    @Override
                    public void onCompleted() {
                        loading_view_place_search.hideView();
                        // Runs only after a successful response, not after an error, so the
                        // loading view is hidden and the list scrolls to the top only on success.
                        list_place_manage.setSelection(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        // Reset so the retry below is not stopped by the early return for a
                        // repeated keyword.
                        previousPlaceSearchKeyword = "";
                        // The first error retries at once. A second error shows the network error
                        // text and a fail view whose click retries with isFirstTry still false, so
                        // each later failure shows the fail view again without retrying
                        // automatically.
                        if (isFirstTry) {
                            isFirstTry = false;
                            requestPlaceAPI(keyword);
                        } else {
                            placeManageListAdapter.setSearchResult(null, MyApplication.getStringFrom(R.string.fail_network_error));
                            loading_view_place_search.showFail(true, new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    requestPlaceAPI(keyword);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(GooglePlaceSearchResult searchResult) {
                        // Only an OK status saves the results and keyword on the user's favorite
                        // places, which the constructor restores next time. For other statuses
                        // previousPlaceSearchKeyword still holds the keyword, so the same text is
                        // not resent until it changes or is cleared.
                        if (searchResult.status.equals("OK")) {
                            placeManageListAdapter.setSearchResult(searchResult.results, null);

                            Optional<User> currentUser = MyApplication.getCurrentUser();
                            currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchList(searchResult.results);
                            currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchKeyword(keyword);

                        } else if (searchResult.status.equals("ZERO_RESULTS")) {
                            placeManageListAdapter.setSearchResult(null, MyApplication.getStringFrom(R.string.no_results_found));
                        } else if (searchResult.status.equals("OVER_QUERY_LIMIT")) {
                            placeManageListAdapter.setSearchResult(null, MyApplication.getStringFrom(R.string.error_over_query_limit));
                        } else {
                            // Any status not handled above is shown to the user as the raw status
                            // string.
                            placeManageListAdapter.setSearchResult(null, "Google API - " + searchResult.status);
                            ErrorHandler.logDebug(TAG, "Google API - " + searchResult.status);
                        }
                    }
                });
    }

    /**
     * Cancelling the pending timer gives each new message the full 1500 ms, e.g. calls at 0 ms and
     * 1000 ms hide the frame at 2500 ms rather than at 1500 ms.
     */
    public void showTemporaryWarningMessage(String message) {
        showingTempWarningMessage.unsubscribe();

        text_temporary_warning_message.setText(message);
        frame_temporary_warning_message.setVisibility(VISIBLE);

        showingTempWarningMessage = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorHandler.logError(TAG, t);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The timer result is observed on the main thread, because the visibility
                        // change touches the view.
                        frame_temporary_warning_message.setVisibility(GONE);
                    }
                });
    }

}
