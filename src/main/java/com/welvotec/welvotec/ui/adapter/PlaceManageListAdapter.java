/*
 * Backs a list of place rows: an optional section of place-search results sorted by distance,
 * followed by the saved favorite places, with header rows between them. Favorites arrive through
 * setFavoritePlaceArrayList or asynchronously through setPois, and search results through
 * setSearchResult; every change triggers a redraw. getView maps each position to a header, a
 * search result or a favorite, looks up the row's views into shared fields, and then a bind helper
 * fills those fields and wires clicks back to the fragment. Distances are measured from the centre
 * point given at construction.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.fragment.PlaceManageFragment;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter of PlaceManageList
 */
public class PlaceManageListAdapter extends BaseAdapter {
    final String TAG = getClass().getName();
    Context thisContext;
    LayoutInflater mInflater;
    /**
     * Starts empty so getCount and haveSamePOI work before any favorites are loaded; it is
     * replaced as a whole, never edited in place.
     */
    ArrayList<FavoritePlace> favoritePlaceArrayList = new ArrayList<FavoritePlace>();
    List<GooglePlace> searchResult;
    String searchResultMessage;
    /**
     * Rows taken by the search section: result count plus one header, or 0 when the result list is
     * null. An empty non-null list gives 1, so only the header appears.
     */
    int searchResultCount = 0;
    /**
     * Set by setSearchResult even for a null list and cleared only by clearSearchResult; it
     * selects the search-aware position mapping in getView.
     */
    boolean hasSearchKeyword = false;
    LatLng center;
    PlaceManageFragment placeManageFragment;

    // list item
    View part_content_place_manage;
    /**
     * These row views belong to the row currently being bound. getView assigns them before calling
     * a bind helper that reads them, so they are only meaningful within one getView call.
     */
    TextView text_name_place_manage;
    TextView text_address_place_manage;
    TextView text_distance_place_manage;
    ImageButton btn_show_additional_menu_place_manage;
    ImageButton btn_move_place_manage;

    /**
     * The fragment receives every user action and owns the list view; latLng becomes the fixed
     * centre for all distances and sorting.
     */
    public PlaceManageListAdapter(Context context, PlaceManageFragment placeManageFragment, LatLng latLng) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisContext = context;
        this.placeManageFragment = placeManageFragment;
        center = latLng;
    }

    /**
     * show search result to this list.
     */
    public void setSearchResult(List<GooglePlace> list, String message) {
        searchResult = list;
        searchResultMessage = message;
        if (list == null) {
            searchResultCount = 0;
            hasSearchKeyword = true;
        } else {
            // Example: three results give 4, covering the header at row 0 and results at rows 1 to
            // 3.
            searchResultCount = list.size() + 1; // plus header
            hasSearchKeyword = true;
            // sort search result by distance.
            Collections.sort(searchResult, new Comparator<GooglePlace>() {
                @Override
                public int compare(GooglePlace googlePlace1, GooglePlace googlePlace2) {
                    int distance1 = calcDistanceFromCenter((double) googlePlace1.geometry.location.lat, (double) googlePlace1.geometry.location.lng);
                    int distance2 = calcDistanceFromCenter((double) googlePlace2.geometry.location.lat, (double) googlePlace2.geometry.location.lng);
                    if (distance1 < distance2) {
                        return -1;
                    } else if (distance1 > distance2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * clear search result
     */
    public void clearSearchResult() {
        // After clearing, getView falls back to the favorites-only layout with two leading header
        // rows.
        searchResult = null;
        searchResultCount = 0;
        hasSearchKeyword = false;
        notifyDataSetChanged();
    }

    /**
     * Set Favorite place ArrayList to Adapter.
     */
    public void setFavoritePlaceArrayList(ArrayList<FavoritePlace> arrayList) {
        favoritePlaceArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Set the FavoritePlaces emitted by the observable.
     *
     * @param serverFavoritePlaceObservable observable of FavoritePlace
     * @param jumpToLast                    If true, the view move to last of the list.
     * @return Subscription
     */
    public Subscription setPois(Observable<FavoritePlace> serverFavoritePlaceObservable,
                                final boolean jumpToLast) {

        // toList gathers every emitted place into one list, so onNext runs once with the full set.
        // The work is subscribed on a new thread and delivered on the main thread, where the
        // adapter may be changed safely. The returned Subscription lets the caller cancel
        // delivery.
        return serverFavoritePlaceObservable.toList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FavoritePlace>>() {
                    @Override
                    public void onCompleted() {
                        notifyDataSetChanged();
                        if (jumpToLast) {
                            // Favorites come after the search section, so the final row is the
                            // last favorite.
                            placeManageFragment.list_place_manage.setSelection(placeManageFragment.list_place_manage.getCount() - 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the existing favorites stay in place and no refresh happens.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(List<FavoritePlace> favoritePlaces) {
                        favoritePlaceArrayList = new ArrayList<FavoritePlace>(favoritePlaces);
                    }
                });
    }

    /**
     * Compare the name and location to FavoritePlace.
     *
     * @param favoritePlace FavoritePlace
     * @return If the name and location match the FavoritePlace, returns true.
     */
    private boolean isSamePOI(final String name, final LatLng latLng, final FavoritePlace favoritePlace) {
        // The name must not be null and must match exactly, case included; the coordinates are
        // compared with MapUtils.equalPractically, passing 19 as its last argument.
        return (name.equals(favoritePlace.getPlaceName()) &&
                MapUtils.equalPractically(latLng.latitude, latLng.longitude, favoritePlace.getPlaceLatitude(), favoritePlace.getPlaceLongitude(),19));
    }

    /**
     * Check the adapter have same FavoritePlace.
     *
     * @param placeName   Place name
     * @param placeLatLng Place position
     * @return If same FavoritePlace registered on client, returns true.
     */
    public boolean haveSamePOI(final String placeName, final LatLng placeLatLng) {

        // Linear scan that returns at the first match; an empty list gives false.
        for (FavoritePlace favoritePlace : favoritePlaceArrayList) {
            if (isSamePOI(placeName, placeLatLng, favoritePlace)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        int ret;
        // The favorites header is dropped when there are no favorites. One more row is always
        // added: either the search section or a single header. Example: 2 favorites and 3 results
        // give 3 + 4 = 7; 2 favorites and no search give 3 + 1 = 4; no favorites and no search
        // give 1.
        if (favoritePlaceArrayList.size() == 0) {
            ret = 0;
        } else {
            ret = favoritePlaceArrayList.size() + 1; // plus header
        }
        if (searchResultCount == 0) {
            ret = ret + 1; // plus header
        } else {
            ret = ret + searchResultCount;
        }
        return ret;
    }

    @Override
    public Object getItem(int i) {
        // No row object is exposed; getView reads both lists directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Position serves as the id, so ids shift whenever either section changes size.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final int pos = position;
        // A recycled row keeps its old listeners and visibility, which is why every branch below
        // resets them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_place_manage, viewGroup, false);
        }

        // Looked up again on every call, recycled or not, because the bind helpers work only
        // through these fields.
        part_content_place_manage = convertView.findViewById(R.id.part_content_place_manage);
        text_name_place_manage = (TextView) convertView.findViewById(R.id.text_name_place_manage);
        text_address_place_manage = (TextView) convertView.findViewById(R.id.text_address_place_manage);
        text_distance_place_manage = (TextView) convertView.findViewById(R.id.text_distance_place_manage);
        btn_show_additional_menu_place_manage = (ImageButton) convertView.findViewById(R.id.btn_show_additional_menu_place_manage);
        btn_move_place_manage = (ImageButton) convertView.findViewById(R.id.btn_move_place_manage);

        if (hasSearchKeyword) {
            // With a null result list, rows 0 and 1 are headers and favorites start at row 2,
            // matching the extra header counted in getCount.
            if (searchResultCount == 0) { // no search result.
                if (pos == 0) {
                    part_content_place_manage.setVisibility(View.GONE);
                    // The warning is triggered each time row 0 is bound, so scrolling it back into
                    // view shows it again.
                    placeManageFragment.showTemporaryWarningMessage(searchResultMessage);
                } else if (pos == 1) {
                    part_content_place_manage.setVisibility(View.GONE);
                } else {
                    part_content_place_manage.setVisibility(View.VISIBLE);
                    setFavoritePlace(favoritePlaceArrayList.get(pos - 2));
                }
            } else {
                // Example with 3 results, so searchResultCount is 4: row 0 is a header, rows 1 to
                // 3 map to results 0 to 2, row 4 is the favorites header, and later rows are
                // favorites.
                if (pos < searchResultCount) {
                    if (pos == 0) { // show list header
                        part_content_place_manage.setVisibility(View.GONE);
                    } else {
                        part_content_place_manage.setVisibility(View.VISIBLE);
                        setSearchResult(searchResult.get(pos - 1));
                    }
                } else if (pos == searchResultCount) { // show list header
                    part_content_place_manage.setVisibility(View.GONE);
                } else {
                    part_content_place_manage.setVisibility(View.VISIBLE);
                    // Continuing the example, row 5 maps to favorite 0 because 5 - 4 - 1 = 0.
                    setFavoritePlace(favoritePlaceArrayList.get(pos - searchResultCount - 1));
                }
            }
        } else {
            // Without a search, two header rows come before the favorites, matching the two extra
            // rows counted in getCount.
            if (pos == 0) { // show list header
                part_content_place_manage.setVisibility(View.GONE);
            } else if (pos == 1) { // show list header
                part_content_place_manage.setVisibility(View.GONE);
            } else {
                part_content_place_manage.setVisibility(View.VISIBLE);
                setFavoritePlace(favoritePlaceArrayList.get(pos - 2));
            }
        }
        return convertView;
    }

    /**
     * Binds a search-result row: it shows the address and distance, uses the white icon set, and
     * its menu offers only adding the place as a favorite. Listeners are replaced on every bind so
     * that a recycled row never acts on an earlier place.
     */
    private void setSearchResult(final GooglePlace place) {
        text_name_place_manage.setText(place.name);

        text_address_place_manage.setVisibility(View.VISIBLE);
        text_address_place_manage.setText(place.formatted_address);

        text_distance_place_manage.setVisibility(View.VISIBLE);
        text_distance_place_manage.setText(
                getDistanceString(
                        (double) place.geometry.location.lat,
                        (double) place.geometry.location.lng));


        btn_show_additional_menu_place_manage.setImageResource(R.drawable.ic_more_vert_24dp_white);
        btn_show_additional_menu_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(thisContext, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.add_favorite_place, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_add_favorite_place:
                                placeManageFragment.showAddFavoritePlaceDialog(place);
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the menu click as not consumed by this listener.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Tapping the row body and tapping the move button both call goToPlace for the same place.
        part_content_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeManageFragment.goToPlace(place);
            }
        });

        btn_move_place_manage.setImageResource(R.drawable.ic_play_arrow_24dp_white);
        btn_move_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeManageFragment.goToPlace(place);
            }
        });
    }

    /**
     * Binds a favorite row: the address is hidden, the dark icon set is used, and the menu offers
     * edit and delete instead of add.
     */
    private void setFavoritePlace(final FavoritePlace place) {

        text_name_place_manage.setText(place.getPlaceName());

        text_address_place_manage.setVisibility(View.GONE);

        text_distance_place_manage.setVisibility(View.VISIBLE);
        text_distance_place_manage.setText(
                getDistanceString(
                        place.getPlaceLatitude(),
                        place.getPlaceLongitude()));

        btn_show_additional_menu_place_manage.setImageResource(R.drawable.ic_more_vert_24dp_dark);
        btn_show_additional_menu_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(thisContext, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.edit_delete_favorite_place, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_edit_favorite_place:
                                placeManageFragment.showEditFavoritePlaceDialog(place);
                                break;
                            case R.id.action_delete_favorite_place:
                                // Deleting asks for confirmation first; the cancel button has no
                                // listener and only closes the dialog.
                                new AlertDialog.Builder(thisContext)
                                        .setMessage(thisContext.getString(R.string.alert_message_delete_favorite_place))
                                        .setPositiveButton(thisContext.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final Optional<User> currentUser = MyApplication.getCurrentUser();
                                                // When MyApplication has no current user, a
                                                // confirmed delete does nothing.
                                                if (currentUser.isPresent()) {
                                                    placeManageFragment.deleteFavoritePlace(place, currentUser.get());
                                                }
                                            }
                                        })
                                        .setNegativeButton(thisContext.getString(R.string.button_cancel), null)
                                        .show();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        part_content_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeManageFragment.goToPlace(place);
            }
        });

        btn_move_place_manage.setImageResource(R.drawable.ic_play_arrow_24dp_dark);
        btn_move_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeManageFragment.goToPlace(place);
            }
        });
    }

    /**
     * Calculate distance between map center and the place. And get string.
     *
     * @param placeLatitude  placeLatitude
     * @param placeLongitude placeLongitude
     * @return calculated distance.
     */
    private String getDistanceString(final Double placeLatitude, final Double placeLongitude) {
        final int distanceFromMapCenter = calcDistanceFromCenter(placeLatitude, placeLongitude);
        // Strictly over 1000 m switches to whole kilometres: 1500 gives round(1.5) = 2, so "2 km",
        // while exactly 1000 stays "1000 m". The arguments are unboxed, so they must not be null.
        return (distanceFromMapCenter > 1000) ?
                (int) Math.round(distanceFromMapCenter / 1000.0) + " km" :
                distanceFromMapCenter + " m";
    }

    /**
     * Calculate distance between map center and the place.
     *
     * @param placeLatitude  placeLatitude
     * @param placeLongitude placeLongitude
     * @return calculated distance.
     */
    final int calcDistanceFromCenter(final Double placeLatitude, final Double placeLongitude) {
        final double thisLatitude = center.latitude;
        final double thisLongitude = center.longitude;
        // Longitude difference in degrees; only its cosine is used, so the sign does not matter.
        final double theta = thisLongitude - placeLongitude;
        // Spherical law of cosines: this sum is the cosine of the central angle between the centre
        // and the place.
        double dist = Math.sin(Math.toRadians(placeLatitude)) * Math.sin(Math.toRadians(thisLatitude))
                + Math.cos(Math.toRadians(placeLatitude)) * Math.cos(Math.toRadians(thisLatitude)) * Math.cos(Math.toRadians(theta));
        // If rounding pushes the sum just above 1, acos returns NaN, and the int cast below turns
        // NaN into 0.
        dist = Math.acos(dist);
        // Degrees of arc times 69.09 miles per degree times 1609.3 metres per mile. Example:
        // places one degree apart on a meridian give 1 × 69.09 × 1609.3 ≈ 111186 m, shown as "111
        // km".
        dist = Math.toDegrees(dist) * 69.09 * 1609.3;
        return (int) (dist);
    }
}
