/*
 * A LinearLayout used as the content of an AlertDialog for naming a favorite place. It adds a new
 * place or renames an existing one, and the mode depends on whether a FavoritePlace is passed in.
 * When adding, it fixes the coordinates at construction, taking them from a search result or from
 * the map's viewport center, and fills in a default name. Save and edit checks go through
 * PlaceManageFragment and dismiss the dialog only on success. A deferred task then focuses the
 * name field and opens the keyboard.
 */
package com.welvotec.welvotec.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.fragment.PlaceManageFragment;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddFavoritePlaceDialog extends LinearLayout {

    private TextView text_title_add_edit_favorite_place;
    EditText edit_favorite_place_name;
    private Button btn_save_favorite_place;
    private Button btn_close_add_favorite_place;

    /**
     * Provides the duplicate check, the add and edit operations, and the activity used for the
     * keyboard service; it must be attached to an activity when showKeyboard's task runs.
     */
    PlaceManageFragment placeManageFragment;
    /**
     * Dismissed only after a successful save or edit, or by the close button.
     */
    AlertDialog alertDialog;

    public AddFavoritePlaceDialog(Context context) {
        super(context);
    }

    public AddFavoritePlaceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFavoritePlaceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null favoritePlace selects add mode and a non-null one selects edit mode. In add mode a
     * non-null google_place supplies both the coordinates and the default name; otherwise the
     * map's viewport center and its reverse-geocoded address are used.
     */
    public AddFavoritePlaceDialog(MainActivity activity, AlertDialog dialog, PlaceManageFragment placeManageFragment, FavoritePlace favoritePlace, GooglePlace google_place){
        super(activity);

        // Get place manage fragment
        this.placeManageFragment = placeManageFragment;
        // Get dialog
        this.alertDialog = dialog;

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) activity.getSystemService(infService);
        // attachToRoot true makes this LinearLayout the parent of the inflated views, which is why
        // the findViewById calls below can find them.
        li.inflate(R.layout.add_favorite_place_dialog, this, true);

        text_title_add_edit_favorite_place = (TextView) findViewById(R.id.text_title_add_edit_favorite_place);
        edit_favorite_place_name = (EditText) findViewById(R.id.edit_favorite_place_name);
        btn_save_favorite_place = (Button) findViewById(R.id.btn_save_favorite_place);
        btn_close_add_favorite_place = (Button) findViewById(R.id.btn_close_add_favorite_place);

        if(favoritePlace == null) { // 신규 추가 하려는 즐겨찾기 장소의 경우(favoritePlace == null)

            text_title_add_edit_favorite_place.setText(getResources().getString(R.string.add_favorite_place));


            // Final so both listeners can capture it; it is read once here, so panning the map
            // after the dialog opens does not change the point that gets saved.
            final LatLng center;
            if(google_place == null){ // 없으면 center 소환

                // center 와 edit_favorite_place_name을 가지고 있는다.
                center = activity.getMap().getCurrentViewport().getCenter();

                // The geocoding lookup runs on a new thread and its result is delivered on the
                // main thread because it writes to the EditText. On error the failure is only
                // logged and the field stays empty for the user to fill in.
                activity.getMap().getAddressOfCenterPoint()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread() )
                        .subscribe(new Observer<Address>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorHandler.logError("AddFavoritePlaceDiaglog",e);
                            }

                            @Override
                            public void onNext(Address address) {

                                String placeAdress = "";

                                // Address lines are joined with ", ", and a separator goes in only
                                // once text exists: lines "A" and "B" (max index 1) give "A, B".
                                // If there are no lines, getMaxAddressLineIndex returns -1, the
                                // loop never runs, and the name stays "".
                                for ( int i = 0; i < address.getMaxAddressLineIndex() +1; i++ ) {
                                    if(!placeAdress.equals("")) {
                                        placeAdress += ", ";
                                    }
                                    placeAdress += address.getAddressLine(i);
                                }

                                edit_favorite_place_name.setText(placeAdress);
                                // Moves the cursor to the end of the filled-in text so typing
                                // appends to it.
                                edit_favorite_place_name.setSelection(edit_favorite_place_name.length());
                            }


                        });
            }
            else{ // 그외에는 google_place에서 소환

                // center 와 edit_favorite_place_name을 가지고 있는다.
                center = new LatLng(google_place.geometry.location.lat, google_place.geometry.location.lng);
                edit_favorite_place_name.setText(google_place.name);
                edit_favorite_place_name.setSelection(edit_favorite_place_name.length());
            }

            btn_save_favorite_place.setText(getResources().getString(R.string.save));


            // Any editor action, such as the keyboard's done key, saves just like the button;
            // returning true consumes the event.
            edit_favorite_place_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    saveAndDismiss(activity, center);
                    return true;
                }
            });

            btn_save_favorite_place.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndDismiss(activity, center);
                }
            });

        }

        else{ // 수정 하려는 즐겨찾기 장소의 경우(favoritePlace != null)

            text_title_add_edit_favorite_place.setText(getResources().getString(R.string.edit_favorite_place));

            // The old name is also set as the hint so it still shows if the user clears the field.
            edit_favorite_place_name.setHint(favoritePlace.getPlaceName());
            edit_favorite_place_name.setText(favoritePlace.getPlaceName());
            edit_favorite_place_name.setSelection(edit_favorite_place_name.length());

            btn_save_favorite_place.setText(getResources().getString(R.string.edit));


            edit_favorite_place_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    editAndDismiss(activity, favoritePlace);
                    return true;
                }
            });

            btn_save_favorite_place.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAndDismiss(activity, favoritePlace);
                }
            });


        }

        // Closing discards input with no validation and no call to the fragment.
        btn_close_add_favorite_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        showKeyboard();
    }

    /**
     * 즐겨찾기 장소 이름의 editText에 포커스를 주고 키보드를 띄움
     */
    private void showKeyboard() {
        // The Handler posts to the looper of the constructing thread; the 1 ms delay runs focus
        // and keyboard only after the current message, including this constructor, has finished.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                edit_favorite_place_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) placeManageFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_favorite_place_name, InputMethodManager.SHOW_FORCED);

            }
        }, 1);
    }

    /**
     * Does nothing and leaves the dialog open when no user is signed in. The duplicate check comes
     * before the empty check. For example, a name and point that haveSamePOI matches show the
     * "already added" toast, an empty name shows the fill-in toast, and any other name is added
     * and closes the dialog.
     */
    final void saveAndDismiss(Context context, LatLng center){
        Optional<User> userOptional = MyApplication.getCurrentUser();
        if (userOptional.isPresent()) {

            if(placeManageFragment.haveSamePOI(edit_favorite_place_name.getText().toString(), center))
                ErrorHandler.showToast(context.getString(R.string.already_added_favorite_place));
            else if(!edit_favorite_place_name.getText().toString().equals("")) {
                // addFavoritePlace takes longitude before latitude, the reverse of LatLng's field
                // order.
                placeManageFragment.addFavoritePlace(center.longitude, center.latitude, edit_favorite_place_name.getText().toString(), userOptional.get());
                // The fragment's moveToLast flag is set only when an add goes through.
                placeManageFragment.moveToLast = true;
                alertDialog.dismiss();
            }
            else {
                ErrorHandler.showToast(context.getString(R.string.please_fill_in_name_bar));
            }


        }
    }

    /**
     * Renames only and never changes coordinates. With no signed-in user it does nothing; an empty
     * name shows a toast and keeps the dialog open; any other name goes to editFavoritePlace and
     * closes the dialog.
     */
    final void editAndDismiss(Context context, FavoritePlace favoritePlace){
        Optional<User> userOptional = MyApplication.getCurrentUser();
        if (userOptional.isPresent()) {

            if(edit_favorite_place_name.getText().toString().equals("")){
                ErrorHandler.showToast(context.getString(R.string.please_fill_in_name_bar));
            }
            else {
                placeManageFragment.editFavoritePlace(favoritePlace, edit_favorite_place_name.getText().toString(), userOptional.get());
                alertDialog.dismiss();
            }

        }
    }



}
