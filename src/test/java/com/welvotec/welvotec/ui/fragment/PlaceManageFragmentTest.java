/*
 * Tests favourite places through the map's place button. The first test adds a place at the map
 * centre, where an empty name is refused with a toast and the dialog stays open. It renames the
 * place from the row's popup menu, moves the camera away and uses the row's move button to come
 * back. That closes the place manager and leaves a marker for the place. It then reopens the list
 * and deletes the place after confirming. The second test checks that a place search for "Tower"
 * lists only the matching place. The helpers drive the dialog and popup menu, and row finds a
 * shown row by name.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Favourite places through the map's place button and PlaceManageFragment. */
public class PlaceManageFragmentTest extends MapTestBase {
    /**
     * Set by each test through signUpToMap.
     */
    private MainActivity main;

    @Test
    public void favouritePlaceIsAddedAtTheMapCentreRenamedVisitedAndDeleted() throws Exception {
        main = signUpToMap("ann@welvotec.example", "ann");
        // The camera is aimed at SEOUL before the add, because the new place takes the map centre,
        // which the camera check below expects.
        main.getMap().moveTo(SEOUL, 15f);
        click(main, R.id.button_place_search);

        click(main, R.id.btn_add_to_favorite_place_manage);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name is refused: a toast asks for one, and the dialog stays open for the next
        // try.
        save(add, "");
        assertEquals(main.getString(R.string.please_fill_in_name_bar), lastToast());
        assertTrue(add.isShowing());
        save(add, "Home");
        waitFor("Home in the list", () -> row("Home") != null);

        menu(row("Home"), R.id.action_edit_favorite_place);
        save(ShadowAlertDialog.getLatestAlertDialog(), "Office");
        waitFor("the renamed place", () -> row("Office") != null);

        // These are the same coordinates as BUSAN in MapFragmentMainTest, far from SEOUL, so the
        // move button must bring the camera back.
        main.getMap().moveTo(new LatLng(35.1796, 129.0756), 15f);
        row("Office").findViewById(R.id.btn_move_place_manage).performClick();
        waitFor("the camera at the place", () -> {
            LatLng center = main.getMap().getCurrentMapCenter();
            // The summed latitude and longitude error must be under 1e-4 degrees; for example,
            // 0.00003 + 0.00004 = 0.00007 passes.
            return Math.abs(center.latitude - SEOUL.latitude) + Math.abs(center.longitude - SEOUL.longitude) < 1e-4;
        });
        // Moving to a place also closes the place manager, so its fragment tag is gone.
        assertNull(main.getFragmentManager().findFragmentByTag("placeManageFragment"));
        Marker marker = null;
        // Keeps the last marker holding a FavoritePlace, or null if there is none.
        for (Marker each : main.getMap().getExtendedMap().getMarkers()) {
            if (each.getData() instanceof FavoritePlace) {
                marker = each;
            }
        }
        assertNotNull(marker);
        assertEquals("Office", ((FavoritePlace) marker.getData()).getPlaceName());

        click(main, R.id.button_place_search);
        waitFor("the place listed again", () -> row("Office") != null);
        menu(row("Office"), R.id.action_delete_favorite_place);
        // Deleting asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the place gone", () -> row("Office") == null);
    }

    @Test
    public void placeSearchListsTheMatchingGooglePlaces() throws Exception {
        main = signUpToMap("bo@welvotec.example", "bo");
        click(main, R.id.button_place_search);
        type(main, R.id.edit_search, "Tower");
        click(main, R.id.btn_search);
        waitFor("the found place", () -> row("N Seoul Tower") != null);
        // Only the place matching "Tower" is listed.
        assertNull(row("Seoul City Hall"));
    }

    private static void save(AlertDialog dialog, String name) {
        ((TextView) dialog.findViewById(R.id.edit_favorite_place_name)).setText(name);
        // After the name is set and save is pressed, idle lets the dialog's click handling and any
        // follow-up run before the caller checks.
        dialog.findViewById(R.id.btn_save_favorite_place).performClick();
        idle();
    }

    private static void menu(View row, int action) {
        row.findViewById(R.id.btn_show_additional_menu_place_manage).performClick();
        // The shadow hands back the popup the row's button just opened, and the action is run by
        // its menu item id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(action, 0);
        idle();
    }

    /** The shown row of the place list with the given name, or null. */
    private View row(String name) {
        ListView list = (ListView) main.findViewById(R.id.list_place_manage);
        // Only laid-out children are searched, so a row scrolled out of view is not found; a null
        // list, as when the place manager is closed, gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.text_name_place_manage);
            // Rows whose content part is not VISIBLE are skipped, so a row for a deleted place no
            // longer counts.
            if (row.findViewById(R.id.part_content_place_manage).getVisibility() == View.VISIBLE && text.getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }
}
