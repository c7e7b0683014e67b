/*
 * Shows the signed-in user's favorite places and the results of a Google Places text search
 * together in one list adapter. In onLogin the fragment subscribes to the user's favorite-place
 * stream, asks for a server refresh, and restores any search results and keyword cached on the
 * user's favorite-places object. Search actions call requestPlaceAPI, which skips a keyword equal
 * to the last one sent, retries once on error, and caches successful results on the user. Add,
 * rename and delete run on a new thread with callbacks on the main thread, and failures appear in
 * a short-lived warning banner or in the loading view's retry state.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlaceSearchResult;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.PlaceManageListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.dialog.AddFavoritePlaceDialog;
import com.welvotec.welvotec.ui.view.LoadingView;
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

public class PlaceManageFragment extends AuthenticatedFragment {
    String TAG = getClass().getName();
    public ListView list_place_manage;
    LoadingView loading_view_place_search;
    View btn_back, btn_clear_text, btn_search, text_or;
    View btn_add_to_favorite_place_manage;
    EditText edit_search;
    /**
     * Set only in onCreateView, from the map viewport at that moment; it is both the point the
     * adapter receives and the location sent with every search.
     */
    LatLng center; //Center of map viewport
    MainActivity mainActivity;
    PlaceManageFragment me;

    /**
     * Holds the favorite-place stream subscription made in onLogin and cancelled in onDestroy; it
     * starts empty so onDestroy can unsubscribe even if onLogin never ran.
     */
    Subscription subscriptions = Subscriptions.empty();
    /**
     * Holds the timer that hides the warning banner; each new message cancels it first, so an
     * older timer cannot hide a newer message early.
     */
    Subscription showingTempWarningMessage = Subscriptions.empty();
    PlaceManageListAdapter placeManageListAdapter;

    View frame_temporary_warning_message;
    private TextView text_temporary_warning_message;

    /**
     * requestPlaceAPI ignores a keyword equal to this value; it is reset to "" on a failed request
     * and by the clear button so the same keyword can be searched again.
     */
    String previousPlaceSearchKeyword = ""; //last search request
    /**
     * Each user-started search sets this to true, and the first onError sets it to false, so a
     * search gets exactly one automatic retry before failure is shown.
     */
    boolean isFirstTry = true;

    /**
     * Passed to the adapter with the next favorite list that arrives in onLogin and then reset to
     * false, so it affects only one update.
     */
    public boolean moveToLast = false; //Used after add a place to favorite and update view

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_place_manage, container, false);
        mainActivity = (MainActivity) getActivity();
        me = this;
        // The map center is read once here; moving the map later does not change the search
        // location or the adapter's reference point.
        center = mainActivity.getMap().getCurrentViewport().getCenter();

        loading_view_place_search = (LoadingView) view.findViewById(R.id.loading_view_place_search);
        btn_back = view.findViewById(R.id.btn_back);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        btn_clear_text = view.findViewById(R.id.btn_clear_text);
        btn_search = view.findViewById(R.id.btn_search);
        text_or = view.findViewById(R.id.text_or);
        btn_add_to_favorite_place_manage = view.findViewById(R.id.btn_add_to_favorite_place_manage);

        frame_temporary_warning_message = view.findViewById(R.id.frame_temporary_warning_message);
        text_temporary_warning_message = (TextView) view.findViewById(R.id.text_temporary_warning_message);
        list_place_manage = (ListView) view.findViewById(R.id.list_place_manage);
        // The adapter receives this fragment and the map center; favorite rows reach it through
        // setPois and search rows through setSearchResult.
        placeManageListAdapter = new PlaceManageListAdapter(getActivity(),
                me, center);
        list_place_manage.setAdapter(placeManageListAdapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.hidePlaceManageFragment();
            }
        });

        // Runs for any editor action from the keyboard and always returns true, consuming the
        // event; empty text shows a warning instead of sending a request.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (edit_search.getText().toString().equals("")) {
                    showTemporaryWarningMessage(MyApplication.getStringFrom(R.string.err_please_input_text));
                } else {
                    //Request
                    isFirstTry = true;
                    // Because isFirstTry was just reset, this search may retry once; if the
                    // keyword matches the last request, requestPlaceAPI only hides the add button
                    // and the "or" text.
                    requestPlaceAPI(edit_search.getText().toString());
                    //Hide keyboard
                    hideKeyboard();
                }
                return true;
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text; setText calls
                // elsewhere (clearing, restoring a keyword) trigger this watcher too.
                if (edit_search.getText().toString().isEmpty()) {
                    btn_clear_text.setVisibility(View.GONE);
                }
                else {
                    btn_clear_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_search.getText().toString().equals("")) {
                    showTemporaryWarningMessage(MyApplication.getStringFrom(R.string.err_please_input_text));
                } else {
                    //Request
                    isFirstTry = true;
                    requestPlaceAPI(edit_search.getText().toString());
                    //Hide keyboard
                    hideKeyboard();
                }
            }
        });

        btn_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also hides the clear button through the text watcher;
                // resetting the keyword below lets the same search be sent again.
                edit_search.setText("");
                previousPlaceSearchKeyword = "";
                //Clear previous search cache
                placeManageListAdapter.clearSearchResult();
                // The cached list and keyword on the user are cleared so that a later onLogin does
                // not restore the old search.
                final Optional<User> currentUser = MyApplication.getCurrentUser();
                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchList(null);
                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchKeyword(null);
                //Set place_manage_list to first
                list_place_manage.setSelection(0);
                // Brings back the add button and the "or" text that requestPlaceAPI hides when a
                // search starts.
                btn_add_to_favorite_place_manage.setVisibility(View.VISIBLE);
                text_or.setVisibility(View.VISIBLE);
            }
        });

        btn_add_to_favorite_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFavoritePlaceDialog();
            }
        });

        return view;
    }

    /**
     * Uses the search field's window token, so it works even when another view has focus; it runs
     * after a search, when a dialog is dismissed and on pause.
     */
    final void hideKeyboard() {
        // hide keyboard for every actions
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
    }

    /**
     * The new subscription replaces the stored one; each emission is a whole list of favorites as
     * an Observable, handed to the adapter on the main thread.
     */
    @Override
    public void onLogin(final User currentUser) {
        //Favorite places 결과받기
        subscriptions = currentUser.getFavoritePlaces().getCurrentFavoritePlaces()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Observable<FavoritePlace>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(Observable<FavoritePlace> favoritePlaceList) {
                        placeManageListAdapter.setPois(favoritePlaceList, moveToLast);
                        moveToLast = false;
                    }
                });
        //현재 장소 search cache 있을경우 설정
        currentUser.getFavoritePlaces().updateFavoritePlacesFromServer();
        // Restores rows from the last successful search; the null second argument means no error
        // message is shown.
        List<GooglePlace> previousSearchList = currentUser.getFavoritePlaces()
                .getPreviousGooglePlaceSearchList();
        if(previousSearchList != null)
            placeManageListAdapter.setSearchResult(previousSearchList, null);
        //현재 검색난 값을 설정해준다
        String previousKeyword = currentUser.getFavoritePlaces()
                .getPreviousGooglePlaceSearchKeyword();
        // Restoring the keyword shows the clear button, but previousPlaceSearchKeyword stays
        // unchanged, so submitting the same text sends a fresh request.
        if(previousKeyword != null)
            edit_search.setText(previousKeyword);
    }

    /**
     * The dialog view gets the AlertDialog itself and this fragment, with null for both the
     * favorite place and the search result; dismissing hides any keyboard opened for typing.
     */
    public void showAddFavoritePlaceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(new AddFavoritePlaceDialog(mainActivity, dialog, me, null, null));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
    }

    /**
     * Same as the no-argument version, but the chosen search result is passed as the dialog view's
     * last argument.
     */
    public void showAddFavoritePlaceDialog(GooglePlace googlePlace) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(new AddFavoritePlaceDialog(mainActivity, dialog, me, null, googlePlace));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same dialog view class, this time given the existing favorite place and no search
     * result.
     */
    public void showEditFavoritePlaceDialog(FavoritePlace favoritePlace) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(new AddFavoritePlaceDialog(mainActivity, dialog, me, favoritePlace, null));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
    }

    /**
     * The fragment is hidden before the map draws the marker and moves, so the map is visible when
     * the camera moves.
     */
    public void goToPlace(FavoritePlace favoritePlace) {
        //showPlace
        mainActivity.hidePlaceManageFragment();
        mainActivity.getMap().drawPlaceMarkerAndGo(favoritePlace);
    }

    public void goToPlace(GooglePlace googlePlace) {
        //showPlace
        mainActivity.hidePlaceManageFragment();
        mainActivity.getMap().drawPlaceMarkerAndGo(googlePlace);
    }

    /**
     * The emitted id is ignored and success needs no step here; on failure the error is logged and
     * a network-error banner is shown.
     */
    public void addFavoritePlace(double latitude, double longitude, String name,
                                 User currentUser) {
        currentUser.getFavoritePlaces().addFavoritePlace(latitude, longitude, name)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        showTemporaryWarningMessage(MyApplication.getStringFrom(R.string.err__network_error));
                    }

                    @Override
                    public void onNext(Long pId) {
                    }
                });
    }

    /**
     * Any change the rename makes to the list comes from the favorite-places object; this method
     * only reports a failure, through log and banner.
     */
    public void editFavoritePlace(FavoritePlace beforePlace, String afterName, User currentUser) {
        currentUser.getFavoritePlaces().editNameFavoritePlace(beforePlace, afterName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        showTemporaryWarningMessage(MyApplication.getStringFrom(R.string.err__network_error));
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    /**
     * The loading view covers the list while the request runs; completion hides it, and an error
     * turns it into a fail state whose click calls this method again with the same place and user.
     */
    public void deleteFavoritePlace(final FavoritePlace placeToDelete, final User currentUser) {
        loading_view_place_search.showLoading(true);
        currentUser.getFavoritePlaces().deleteFavoritePlace(placeToDelete)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        loading_view_place_search.hideView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        loading_view_place_search.showFail(true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFavoritePlace(placeToDelete, currentUser);
                            }
                        });
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    /**
     * Delegates to the adapter; the latitude arrives as a String while the position is a LatLng.
     */
    public boolean haveSamePOI(String latitude, LatLng position) {

        boolean haveSame;
        haveSame = placeManageListAdapter.haveSamePOI(latitude, position);

        return haveSame;
    }

    /**
     * Hides the add button and "or" text even when the request is skipped because the keyword
     * matches the previous one.
     */
    final void requestPlaceAPI(String keyword) {
        btn_add_to_favorite_place_manage.setVisibility(View.GONE);
        text_or.setVisibility(View.GONE);
        //Search Req 진행 - 이전 search 요청과 다를경우
        if (!keyword.equals(previousPlaceSearchKeyword)) {
            //Request
            loading_view_place_search.showLoading(true);
            // Builds the "latitude,longitude" text used for the location parameter.
            String centerStr = center.latitude + "," + center.longitude;
            // The radius shrinks as the map zooms in, 1000 per zoom level below 22: zoom 15 gives
            // (22 - 15) * 1000 = 7000, and zoom 12.5 gives 9500 after the int cast.
            int radius = (int) ((22f - mainActivity.getMap().getCurrentZoom()) * 1000);
            String language = MyApplication.getDeviceLanguage();
            ErrorHandler.logDebug(TAG, "radius: " + radius);
            ErrorHandler.logDebug(TAG, "language: " + language);
            final String finalKeyword = keyword;
            // Stored before the response arrives, so pressing search again with the same text
            // while this request is running sends nothing.
            previousPlaceSearchKeyword = keyword;
            // The request runs on a new thread, and its results, completion and errors are handled
            // on the main thread.
            GooglePlaceAPI.apiService.textSearch(keyword,
                    false,
                    "YOUR_GOOGLE_PLACES_API_KEY",
                    centerStr,
                    radius,
                    language)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GooglePlaceSearchResult>() {
                        @Override
                        public void onCompleted() {
                            // RxJava calls onCompleted only after a response without error, so on
                            // success the loading view is hidden and the list scrolls back to the
                            // top.
                            loading_view_place_search.hideView();
                            list_place_manage.setSelection(0);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                            // Cleared so that the retry below and the fail-state retry are not
                            // skipped by the equal-keyword check.
                            previousPlaceSearchKeyword = "";

                            // On the first failure the request is repeated silently while the
                            // loading view keeps spinning; on the second, an error row and a retry
                            // button appear. isFirstTry stays false, so a retry started from that
                            // button gets no automatic retry of its own.
                            if (isFirstTry) {
                                isFirstTry = false;
                                requestPlaceAPI(finalKeyword);
                            } else {
                                placeManageListAdapter.setSearchResult(null, mainActivity.getString(R.string.err_please_check_network_connection));
                                loading_view_place_search.showFail(true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestPlaceAPI(finalKeyword);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(GooglePlaceSearchResult googlePlaceSearchResult) {
                            // Only an "OK" status fills the list and caches both results and
                            // keyword on the user. ZERO_RESULTS and OVER_QUERY_LIMIT show their
                            // own messages, and any other status shows its raw text. In each of
                            // these cases previousPlaceSearchKeyword keeps the keyword.
                            if (googlePlaceSearchResult.status.equals("OK")) {
                                placeManageListAdapter.setSearchResult(
                                        googlePlaceSearchResult.results, null);
                                final Optional<User> currentUser = MyApplication.getCurrentUser();
                                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchList(
                                        googlePlaceSearchResult.results);
                                currentUser.get().getFavoritePlaces().setPreviousGooglePlaceSearchKeyword(
                                        finalKeyword);
                            } else if (googlePlaceSearchResult.status.equals("ZERO_RESULTS")) {
                                placeManageListAdapter.setSearchResult(
                                        null, mainActivity.getString(R.string.err_no_search_result));
                            } else if (googlePlaceSearchResult.status.equals("OVER_QUERY_LIMIT")) {
                                placeManageListAdapter.setSearchResult(null,
                                        mainActivity.getString(R.string.err_api_over_query_limit));
                            } else {
                                placeManageListAdapter.setSearchResult(null, "Google API - " +
                                        googlePlaceSearchResult.status);
                                ErrorHandler.logDebug(TAG, "Google API - " +
                                        googlePlaceSearchResult.status);
                            }
                        }
                    });
        }
    }

    public void showTemporaryWarningMessage(String message) {
        // Cancels the pending hide from an earlier message before this one is shown.
        showingTempWarningMessage.unsubscribe();

        text_temporary_warning_message.setText(message);
        frame_temporary_warning_message.setVisibility(View.VISIBLE);
        // Emits once after 1500 ms; the banner is hidden on the main thread because the timer
        // fires on a background scheduler.
        showingTempWarningMessage = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        frame_temporary_warning_message.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard when the fragment pauses, so it does not stay open over the next
        // screen.
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the favorite-place stream from calling into the adapter after the fragment is
        // destroyed.
        subscriptions.unsubscribe();
    }
}
