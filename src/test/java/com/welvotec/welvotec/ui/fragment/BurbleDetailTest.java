/*
 * Drives a burble's detail screen end to end against the app's server. Each test posts data
 * through REST clients and opens the detail by tapping the burble's map marker and then its info
 * card. It then acts through taps, popup menus and dialogs, and checks the result both on screen
 * and by reading the burble back from the server. The static helpers openFromMarker, page, tap,
 * menu and confirm are package-visible so other screen tests reuse them, and callers poll with
 * waitFor until page stops returning null. Pagers hold several burbles at once, so every lookup
 * goes by the burble's text rather than by position.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.BurbleCommentableListAdapter;
import com.welvotec.welvotec.util.ErrorHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The detail of a burble, opened from its marker's info card. */
public class BurbleDetailTest extends MapTestBase {

    /** Taps the marker of the burble with this text and then its info card's button; returns the detail screen. */
    static BurbleDetailViewPagerActivity openFromMarker(MainActivity main, String content) throws Exception {
        // The loop has no break, so if several burbles share this text, the last matching marker
        // in the map's order is the one tapped.
        Marker target = null;
        for (Marker marker : main.getMap().getExtendedMap().getMarkers()) {
            if (marker.getData() instanceof Burble && ((Burble) marker.getData()).getContent().equals(content)) {
                target = marker;
            }
        }
        // The burble's text is the failure message, so a missing marker names the burble that was
        // looked for.
        assertNotNull(content, target);
        main.getMap().getExtendedMap().performMarkerClick(target);
        waitFor("the info card", () -> main.getMap().isInfoCardVisible());
        View card = null;
        // The info card pager keeps neighbouring cards laid out too, so the card is picked by its
        // text, not by index; if no card carries the text, card stays null and the click below
        // throws.
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_info_card_burble);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_event_content);
            if (text != null && text.getText().toString().equals(content)) {
                card = pager.getChildAt(i);
            }
        }
        assertTrue(card.findViewById(R.id.button_go_event).performClick());
        // follow must hand back the activity that the card's button started, and that activity
        // must be the detail pager.
        BurbleDetailViewPagerActivity detail = (BurbleDetailViewPagerActivity) follow(main);
        // Waiting on page rather than on the activity means the detail's data has loaded before
        // the caller touches it.
        waitFor("the detail of " + content, () -> page(detail, content) != null);
        return detail;
    }

    /** The loaded page of the burble with this text. */
    static View page(Activity detail, String content) {
        // The detail pager also holds neighbouring burbles' pages. A child qualifies only when its
        // text matches, the text is shown and its loading view is no longer visible, so a page
        // that is still loading yields null.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager_burble_detail_view);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_content);
            if (text != null && text.getText().toString().equals(content) && text.isShown()
                    && pager.getChildAt(i).findViewById(R.id.loading_view).getVisibility() != View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static void tap(View page, int id) {
        // performClick returns true only when a click listener ran, so this also fails on a view
        // with no handler; idle then lets the work queued by the click run before the caller
        // checks anything.
        assertTrue(page.findViewById(id).performClick());
        idle();
    }

    static void menu(View page, int item) {
        tap(page, R.id.btn_burble_menu);
        // The popup is not clicked through its views; its shadow's listener is called with the
        // menu item, which runs the same handler a user's selection would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static void confirm() {
        // Presses the positive button of the newest dialog, so it must be called right after the
        // action that opened the confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    static String text(View page, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheBurbleTakesCommentsLikesAndReports() throws Exception {
        RetrofitClient bob = otherAccount("bob@welvotec.example", "bob", SEOUL);
        // Bob posts the burble through his own client before Ann exists, so she opens someone
        // else's burble; the empty list is the second argument of postEvents.
        Burble cat = bob.postEvents(burble("Old cat nap", new LatLng(37.5668, 126.9785)), new ArrayList<String>()).toBlocking().first();
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        lookAt(main, SEOUL);
        waitFor("the cat on the map", () -> markers(main, Burble.class).contains("Old cat nap"));

        BurbleDetailViewPagerActivity detail = openFromMarker(main, "Old cat nap");
        View page = page(detail, "Old cat nap");
        // The name shown is the poster's, not the viewer's.
        assertEquals("bob", text(page, R.id.text_name));

        // comments: a blank one is refused, two are posted
        TextView edit = (TextView) page.findViewById(R.id.edit_comment);
        // Text made only of spaces must leave the send button disabled; idle lets the change take
        // effect before the check.
        edit.setText("   ");
        idle();
        assertFalse(page.findViewById(R.id.btn_send_comment).isEnabled());
        for (String comment : new String[] {"So cute", "Lazy cat"}) {
            edit.setText(comment);
            idle();
            assertTrue(page.findViewById(R.id.btn_send_comment).isEnabled());
            tap(page, R.id.btn_send_comment);
            // The comment box is emptied once a comment is sent, which marks each post as done
            // before the next one starts.
            waitFor("the comment " + comment, () -> edit.getText().length() == 0);
        }
        RetrofitClient ann = MyApplication.getCurrentUser().get().getApiClient();
        // Reading the burble back from the server makes the count of 2 prove that both comments
        // were stored, not just shown.
        BurbleDetail stored = ann.getEventsAll(cat.getEventCode(), 0).toBlocking().first();
        assertEquals(2, stored.getComments().size());

        // a comment with a photo, written and sent by finger taps
        Robolectric.setupContentProvider(BurbleCreateTest.Gallery.class, BurbleCreateTest.Gallery.AUTHORITY);
        tap(detail.findViewById(R.id.btn_close_tutorial_burble_detail));
        drag(page, -100, 5); // the first touch, and scrolls up and down the page: the comment bar comes in
        drag(page, 100, 5);
        // The bar counts as in only when it is shown and has slid fully back to translationY 0,
        // not while it is still moving.
        waitFor("the comment bar", () -> page.findViewById(R.id.part_create_comment).isShown() && page.findViewById(R.id.part_create_comment).getTranslationY() == 0);
        tap(page.findViewById(R.id.btn_add_photo_comment));
        // Picks the second item of the photo dialog; the activity that it starts for result is
        // then answered as if a photo had been chosen.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = BurbleCreateTest.started(detail);
        // The result is delivered by hand with RESULT_OK and the photo's URI, since Robolectric
        // records started activities without running them.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(BurbleCreateTest.Gallery.photo("cat.png")));
        // Sending waits for the upload to finish, shown by the progress bar being hidden and the
        // preview holding an image.
        waitFor("the photo's upload", () -> !page.findViewById(R.id.imgUploadProgressBar).isShown() && ((ImageView) page.findViewById(R.id.img_upload_image)).getDrawable() != null);
        tap(edit);
        edit.setText("Cat photo");
        tap(page.findViewById(R.id.btn_send_comment));
        waitFor("the comment with the photo", () -> edit.getText().length() == 0);
        // Index 2 is the third stored comment, the one sent here after the two text comments.
        assertTrue(ann.getEventsAll(cat.getEventCode(), 0).toBlocking().first().getComments().get(2).getPhoto().isPresent());
        ListView list = (ListView) page.findViewById(R.id.parallax_list_view);
        // The list must also draw the photo; every laid-out row is searched for a shown comment
        // image that has a drawable.
        waitFor("the comment's photo", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView photo = (ImageView) list.getChildAt(i).findViewById(R.id.img_comment);
                if (photo != null && photo.isShown() && photo.getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });

        // like, then unlike
        tap(page, R.id.btn_like);
        // The like count is read from the server, and a second tap on the same button must take it
        // back to 0.
        waitFor("the like", () -> ann.getEventsAll(cat.getEventCode(), 0).toBlocking().first().getBurble().getLikesCount() == 1);
        tap(page, R.id.btn_like);
        waitFor("the unlike", () -> ann.getEventsAll(cat.getEventCode(), 0).toBlocking().first().getBurble().getLikesCount() == 0);

        // report
        menu(page, R.id.report_menu);
        confirm();
        // The report counts as answered only when the newest toast is the success message.
        waitFor("the report's answer", () -> detail.getString(R.string.message_burble_report_success).equals(lastToast()));
    }

    @Test
    public void ownBurbleIsEditedInTheCreateScreenAndDeleted() throws Exception {
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        // Ann posts this burble herself after signing up, so it is her own burble that the modify
        // and delete items act on.
        Burble walk = post("New dog walk", SEOUL);
        lookAt(main, SEOUL);
        waitFor("the walk on the map", () -> markers(main, Burble.class).contains("New dog walk"));
        BurbleDetailViewPagerActivity detail = openFromMarker(main, "New dog walk");
        RetrofitClient ann = MyApplication.getCurrentUser().get().getApiClient();

        menu(page(detail, "New dog walk"), R.id.modify_menu);
        // The modify item starts the create screen for result; the test builds that activity
        // itself from the captured intent, because Robolectric only records started activities.
        ShadowActivity.IntentForResult open = BurbleCreateTest.started(detail);
        ActivityController<BurbleCreateActivity> editor = Robolectric.buildActivity(BurbleCreateActivity.class, open.intent).setup();
        waitFor("the editor", () -> "New dog walk".equals(((TextView) editor.get().findViewById(R.id.edit_text_input_burble)).getText().toString()));
        type(editor.get(), R.id.edit_text_input_burble, "Dog walk in the park");
        click(editor.get(), R.id.btn_emotion);
        // Picks emotion c, which is checked on the server below as emotion code "c".
        click(editor.get(), R.id.img_emotion_c);
        editor.recreate(); // the screen turns: the edits stay
        BurbleCreateActivity edit = editor.get();
        waitFor("the kept edit", () -> "Dog walk in the park".equals(((TextView) edit.findViewById(R.id.edit_text_input_burble)).getText().toString()));
        click(edit, R.id.btn_ok_create_burble);
        waitFor("the edit's upload", () -> edit.isFinishing());
        // Hands the editor's result code and data back to the detail, as the platform would on
        // return; the detail must then show the new text.
        shadowOf(detail).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("the edited detail", () -> page(detail, "Dog walk in the park") != null);
        Burble stored = ann.getEventsAll(walk.getEventCode(), 0).toBlocking().first().getBurble();
        assertEquals("Dog walk in the park", stored.getContent());
        assertEquals("c", stored.getEmotionCode());
        // The location must survive the edit, within 0.0005 degrees of where the burble was
        // posted.
        assertEquals(SEOUL.latitude, stored.getLatitude(), 0.0005);

        menu(page(detail, "Dog walk in the park"), R.id.delete_menu);
        confirm();
        // The toast is matched by its start, so any text shown after the success message does not
        // matter.
        waitFor("the delete's answer", () -> lastToast() != null && lastToast().startsWith(detail.getString(R.string.success_delete_events_1)));
        // Reading the deleted burble must fail; the client raises a RuntimeException, whose error
        // code from ErrorHandler must be 4401.
        try {
            ann.getEventsAll(walk.getEventCode(), 0).toBlocking().first();
            throw new AssertionError("the burble is still there");
        } catch (RuntimeException gone) {
            assertEquals(4401, ErrorHandler.getErrorCode(gone));
        }
    }

    @Test
    public void olderCommentsGoInFrontAndNewerOnesAfterTheLastShown() throws Exception {
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        Burble walk = post("Long dog walk", SEOUL);
        RetrofitClient ann = MyApplication.getCurrentUser().get().getApiClient();
        // Ann posts 22 comments, 10 ms apart through comment, which is more than the first load
        // shows.
        for (int i = 1; i <= 22; i++) {
            comment(ann, walk, "c" + i);
        }
        lookAt(main, SEOUL);
        waitFor("the walk on the map", () -> markers(main, Burble.class).contains("Long dog walk"));
        BurbleDetailViewPagerActivity detail = openFromMarker(main, "Long dog walk");
        View page = page(detail, "Long dog walk");
        // The first load shows the 20 newest comments, c3 to c22, leaving c1 and c2 behind the
        // load-older row.
        waitFor("the newest page", () -> comments(page).size() == 20);
        assertEquals("c3", comments(page).get(0));
        assertNotNull(avatarOfFirstComment(page));

        // row finds the load-older button; clicking it must put the two older comments in front,
        // giving c1 to c22 in order.
        assertTrue(row(page, R.id.btn_load_old_reply).performClick());
        waitFor("the older comments", () -> comments(page).size() == 22);
        assertEquals(expected(22), comments(page));

        // an own comment deleted from its row stays gone when newer ones come
        assertTrue(row(page, R.id.btn_show_additional_menu).performClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete_confirm_menu_item));
        confirm();
        waitFor("the delete's answer", () -> detail.getString(R.string.success_delete_events_replies).equals(lastToast()));
        assertEquals(expected(22).subList(1, 22), comments(page));

        comment(ann, walk, "c23");
        comment(ann, walk, "c24");
        // After two more comments on the server, loading newer must add only c23 and c24 after
        // c22, giving 23 items from c2 to c24 with c1 still gone.
        assertTrue(row(page, R.id.btn_load_new_reply).performClick());
        waitFor("the newer comments", () -> comments(page).size() == 23);
        assertEquals(expected(24).subList(1, 24), comments(page));
    }

    /**
     * Posts the comment as the given client and blocks for the server's answer, so the comment
     * exists before the next call.
     */
    private static void comment(RetrofitClient client, Burble burble, String text) throws InterruptedException {
        Comment comment = new Comment();
        comment.setBurbleCode(burble.getEventCode());
        comment.setContent(text);
        client.postEventsReplies(comment, "").toBlocking().first();
        // the app tells one writer's comments apart by their time (Comment.equals), as a person posts no two in a millisecond
        Thread.sleep(10);
    }

    /**
     * Builds c1 to cN, the texts that comment posts in that order.
     */
    private static List<String> expected(int count) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            texts.add("c" + i);
        }
        return texts;
    }

    /**
     * The list has header or footer views, so its adapter is a HeaderViewListAdapter, and the
     * comments adapter is the one it wraps. Only Comment items are collected; other items, such as
     * the load rows, are skipped. The adapter is returned so that the row helpers reuse the same
     * lookup.
     */
    private static BurbleCommentableListAdapter comments(View page, List<String> into) {
        ListView list = (ListView) page.findViewById(R.id.parallax_list_view);
        BurbleCommentableListAdapter adapter = (BurbleCommentableListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Comment) {
                into.add(((Comment) adapter.getItem(i)).getContent());
            }
        }
        return adapter;
    }

    /** The comments the page's list shows, in order. */
    private static List<String> comments(View page) {
        List<String> texts = new ArrayList<>();
        comments(page, texts);
        return texts;
    }

    /** The avatar picture the first comment's row shows. */
    private static Bitmap avatarOfFirstComment(View page) {
        ListView list = (ListView) page.findViewById(R.id.parallax_list_view);
        BurbleCommentableListAdapter adapter = comments(page, new ArrayList<String>());
        // Skips the non-comment items at the head of the adapter until the first Comment.
        int i = 0;
        while (!(adapter.getItem(i) instanceof Comment)) {
            i++;
        }
        // getView with a null convert view builds a fresh row from the adapter, so the check does
        // not depend on which rows the list has laid out.
        ImageView avatar = (ImageView) adapter.getView(i, null, list).findViewById(R.id.img_avatar);
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap();
    }

    /** The button of the load-older (first) or load-newer row, as the list draws it. */
    private static View row(View page, int button) {
        ListView list = (ListView) page.findViewById(R.id.parallax_list_view);
        BurbleCommentableListAdapter adapter = comments(page, new ArrayList<String>());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh from the adapter and searched in adapter order, so the first
            // row with a visible button wins.
            View row = adapter.getView(i, null, list);
            View found = row.findViewById(button);
            boolean shown = found != null;
            // A button counts as shown only if it and each ancestor up to the row are VISIBLE; the
            // row layout can hold the button hidden, or inside a hidden part.
            for (View v = found; shown && v != row; v = (View) v.getParent()) {
                shown = v.getVisibility() == View.VISIBLE;
            }
            if (shown) {
                return found;
            }
        }
        throw new AssertionError("no row with that button");
    }
}
