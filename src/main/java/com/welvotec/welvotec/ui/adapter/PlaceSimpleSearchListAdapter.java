/*
 * Feeds one list view with two sections: place search results, sorted nearest first from a fixed
 * center point, and the user's favorite places. setSearchResult and clearSearchResult switch
 * search mode, and setFavoritePlaceArrayList or setPois replace the favorites. Each ends in
 * notifyDataSetChanged, so getCount and getView rebuild the rows. Rows with their content hidden
 * act as section separators, so positions are offset from list indices. getView stores the row's
 * child views in shared fields that the private binders then fill, so those binders must only run
 * after getView has looked the views up.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.view.PlaceSimpleSearchView;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaceSimpleSearchListAdapter extends BaseAdapter {

    final String TAG = getClass().getName();

    LayoutInflater mInflater;
    Context thisContext;
    PlaceSimpleSearchView placeSimpleSearchView;
    ArrayList<FavoritePlace> favoritePlaceArrayList = new ArrayList<>();
    List<GooglePlace> searchResult;
    String searchResultMessage;   // search 결과가 없을 경우 표시할 message
    int searchResultCount = 0;    // 0 또는 searchResult.size() + 1
    boolean hasSearchKeyword = false; // Search 시 해당 keyword를 가지고 search를 수행했다면 true
    /**
     * Views of the row being bound, reassigned on each getView call and read by the two private
     * binders.
     */
    View part_content_place_manage;
    TextView text_name_place_manage;
    TextView text_address_place_manage;
    TextView text_distance_place_manage;
    ImageButton btn_move_place_manage;
    /**
     * Reference point for every shown distance and for the search-result sort order; fixed at
     * construction.
     */
    LatLng center;

    public PlaceSimpleSearchListAdapter(Context context, PlaceSimpleSearchView placeSimpleSearchView, LatLng latLng) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisContext = context;
        this.placeSimpleSearchView = placeSimpleSearchView;
        center = latLng;
    }

    /**
     * A null list means a search ran with no results: search mode turns on with a count of 0, and
     * no result rows are laid out. Otherwise the caller's list is kept by reference and sorted in
     * place, nearest to center first.
     */
    public void setSearchResult(List<GooglePlace> searchResult, String message) {
        this.searchResult = searchResult;
        this.searchResultMessage = message;

        if (searchResult == null) {
            searchResultCount = 0;
            hasSearchKeyword = true;
        } else {
            searchResultCount = searchResult.size() + 1; // 1을 더한 이유는 search 결과에 대한 UI 표시를 위함.
            hasSearchKeyword = true;
            Collections.sort(this.searchResult, new Comparator<GooglePlace>() {
                @Override
                public int compare(GooglePlace lhs, GooglePlace rhs) {
                    // Distances are truncated to whole meters, so places in the same meter compare
                    // equal and keep their relative order, since Collections.sort is stable.
                    int locDist1 = calcDistanceFromCenter((double) lhs.geometry.location.lat, (double) lhs.geometry.location.lng);
                    int locDist2 = calcDistanceFromCenter((double) rhs.geometry.location.lat, (double) rhs.geometry.location.lng);
                    if (locDist1 < locDist2) {
                        return -1;
                    } else if (locDist1 > locDist2) {
                        return 1;
                    }

                    return 0;
                }
            });
        }

        notifyDataSetChanged();
    }

    /**
     * Leaves search mode so only the favorites section is laid out again.
     */
    public void clearSearchResult() {
        searchResult = null;
        searchResultCount = 0;
        hasSearchKeyword = false;
        notifyDataSetChanged();
    }

    // Favorite Place의 전체 목록.
    public void setFavoritePlaceArrayList(ArrayList<FavoritePlace> arrayList) {
        this.favoritePlaceArrayList = arrayList;

        notifyDataSetChanged();
    }

    /**
     * Gathers every emitted place into one list on a new thread and delivers it on the main
     * thread, where onNext replaces the favorites and onCompleted refreshes the rows. With
     * goToLastState true the list is then scrolled to its last row. The returned Subscription lets
     * the caller cancel delivery.
     */
    public Subscription setPois(final Observable<FavoritePlace> group, final boolean goToLastState) {

        return group.toList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FavoritePlace>>() {
                    @Override
                    public void onCompleted() {
                        notifyDataSetChanged();
                        if (goToLastState) {
                            placeSimpleSearchView.list_place_manage.setSelection(placeSimpleSearchView.list_place_manage.getCount() - 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the favorites stay as they were and no refresh happens.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(List<FavoritePlace> favoritePlaces) {
                        favoritePlaceArrayList = new ArrayList<FavoritePlace>(favoritePlaces);
                    }
                });
    }

    /**
     * Names must match exactly, case included, before positions are compared through
     * MapUtils.equalPractically; a different name never matches, however close the coordinates
     * are.
     */
    private boolean isSamePOI(String name, LatLng location, FavoritePlace favoritePlace) {
        boolean isSame = false;

        if (name.equals(favoritePlace.getPlaceName())) {
            // 이름이 같음. 거리 비교
            isSame = MapUtils.equalPractically(location.latitude, location.longitude, favoritePlace.getPlaceLatitude().doubleValue(), favoritePlace.getPlaceLongitude().doubleValue(), 19.0F);
        }
        return isSame;
    }

    // 이미 등록된 POI인지 확인.
    public boolean haveSamePOI(String name, LatLng location) {
        // Linear scan that stops at the first match; an empty favorites list yields false.
        boolean isAlreadyAddedPOI = false;

        for (FavoritePlace favoritePlace : favoritePlaceArrayList) {
            if (isSamePOI(name, location, favoritePlace)) {
                isAlreadyAddedPOI = true;
                break;
            }
        }

        return isAlreadyAddedPOI;
    }

    /**
     * Counts a separator row ahead of each non-empty section. Example: 3 results and 2 favorites
     * give searchResultCount 4, so 2 + 1 + 4 = 7 rows: separator, 3 results, separator, 2
     * favorites. With no favorites, that section adds nothing, separator included; a search with
     * no results adds a single row.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (favoritePlaceArrayList.size() == 0) {
            count = 0;
        } else {
            count = favoritePlaceArrayList.size() + 1;
        }

        if (hasSearchKeyword) {
            if (searchResultCount == 0) count += 1;
            else count += searchResultCount;
        }

        return count;
    }

    /**
     * Rows expose no item object; clicks are handled by listeners set while binding.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused and may come from either section, so each content binder resets
        // text, visibility and listeners. With no holder kept, child views are looked up on every
        // bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_place_search_simple, parent, false);
        }

        part_content_place_manage = convertView.findViewById(R.id.part_content_place_manage);
        text_name_place_manage = (TextView) convertView.findViewById(R.id.text_name_place_manage);
        text_address_place_manage = (TextView) convertView.findViewById(R.id.text_address_place_manage);
        text_distance_place_manage = (TextView) convertView.findViewById(R.id.text_distance_place_manage);
        btn_move_place_manage = (ImageButton) convertView.findViewById(R.id.btn_move_place_manage);


        if (hasSearchKeyword) {

            if (searchResultCount == 0) {
                // 검색한 것의 결과가 0일 경우.
                if (position == 0) {
                    // Row 0 of an empty search has no content; the search message is shown as a
                    // toast each time this row is bound.
                    part_content_place_manage.setVisibility(View.GONE);
                    ErrorHandler.showToast(searchResultMessage);
                } else if (position == 1) {
                    // Row 1 is the separator ahead of the favorites.
                    part_content_place_manage.setVisibility(View.GONE);
                } else {
                    part_content_place_manage.setVisibility(View.VISIBLE);
                    // Two leading rows come first here, so position 2 maps to favorite 0.
                    setFavoritePlace(favoritePlaceArrayList.get(position - 1 - 1));
                }

            } else {
                // 검색한 것이 있을 때
                if (position < searchResultCount) {
                    // Rows 0 to searchResultCount-1 form the results section: row 0 is its
                    // separator and row p shows result p-1.
                    if (position == 0) {
                        part_content_place_manage.setVisibility(View.GONE);
                    } else {
                        part_content_place_manage.setVisibility(View.VISIBLE);
                        setSearchResult(searchResult.get(position - 1));
                    }
                } else {
                    // Row searchResultCount separates results from favorites; with 3 results that
                    // is row 4, and row 5 shows favorite 0.
                    if (position == searchResultCount) {
                        part_content_place_manage.setVisibility(View.GONE);
                    } else {
                        part_content_place_manage.setVisibility(View.VISIBLE);
                        setFavoritePlace(favoritePlaceArrayList.get(position - searchResultCount - 1));
                    }
                }
            }

        } else {
            // 검색을 안한 상태.
            if (position == 0) {
                // Without a search only the favorites separator comes first, so row p shows
                // favorite p-1.
                part_content_place_manage.setVisibility(View.GONE);
            } else {
                part_content_place_manage.setVisibility(View.VISIBLE);
                setFavoritePlace(favoritePlaceArrayList.get(position - 1));
            }
        }

        return convertView;
    }

    /**
     * The address is made visible again because a recycled row may come from the favorites
     * section, which hides it. The row and its button both navigate to the result.
     */
    private void setSearchResult(final GooglePlace result) {

        text_name_place_manage.setText(result.name);

        text_address_place_manage.setVisibility(View.VISIBLE);
        text_address_place_manage.setText(result.formatted_address);

        text_distance_place_manage.setVisibility(View.VISIBLE);
        text_distance_place_manage.setText(getDistanceString((double) result.geometry.location.lat, (double) result.geometry.location.lng));

        part_content_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSimpleSearchView.goToPlace(result);
            }
        });

        btn_move_place_manage.setImageResource(R.drawable.icon_btn_google_place_manage);
        btn_move_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSimpleSearchView.goToPlace(result);
            }
        });
    }

    /**
     * Favorites show only name and distance, so the address is hidden; the button gets a different
     * icon from search results.
     */
    private void setFavoritePlace(final FavoritePlace favoritePlace) {
        text_name_place_manage.setText(favoritePlace.getPlaceName());
        text_address_place_manage.setVisibility(View.GONE);

        text_distance_place_manage.setVisibility(View.VISIBLE);
        text_distance_place_manage.setText(getDistanceString(favoritePlace.getPlaceLatitude(), favoritePlace.getPlaceLongitude()));

        part_content_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSimpleSearchView.goToPlace(favoritePlace);
            }
        });

        btn_move_place_manage.setImageResource(R.drawable.btn_place_simple_search_move_icon_bg);
        btn_move_place_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSimpleSearchView.goToPlace(favoritePlace);
            }
        });
    }

    /**
     * Distances above 1000 m are shown in whole kilometers, rounded to nearest: 1499 m gives 1 km
     * and 1500 m gives 2 km, while exactly 1000 m stays "1000 m".
     */
    private String getDistanceString(Double placeLatitude, Double placeLongitude) {
        String distString = "";
        int distanceFromCenter = calcDistanceFromCenter(placeLatitude, placeLongitude);
        if (distanceFromCenter > 1000) {
            distString += Math.round(distanceFromCenter / 1000f) + " km";
        } else {
            distString += distanceFromCenter + " m";
        }

        return distString;
    }


    /**
     * Great-circle distance by the spherical law of cosines; the central angle from acos is
     * converted to meters and truncated toward zero. Example: two points one degree of latitude
     * apart on the same meridian give 1 degree, about 111,186 m.
     */
    final int calcDistanceFromCenter(Double placeLatitude, Double placeLongitude) {
        double destLatitude = center.latitude;
        double destLongitude = center.longitude;

        double theta, dist;
        theta = destLongitude - placeLongitude;

        dist = Math.sin(Math.toRadians(placeLatitude)) * Math.sin(Math.toRadians(destLatitude))
                + Math.cos(Math.toRadians(placeLatitude)) * Math.cos(Math.toRadians(destLatitude))
                * Math.cos(Math.toRadians(theta));

        dist = Math.toDegrees(Math.acos(dist));
        dist = dist * 69.09; // degrees to statute miles (60 * 1.1515)
        dist = dist * 1609.3; // miles to meters

        return Double.valueOf(dist).intValue();
    }
}
