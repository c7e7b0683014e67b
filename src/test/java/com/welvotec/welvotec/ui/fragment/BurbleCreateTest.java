/*
 * Posts burbles as a signed-up user in two ways: from the main screen's create button with the map
 * aimed at Seoul, and from text and image shares handed to ExternalShare. Each path finds the
 * create screen through the start-for-result the main screen records, fills it in and presses OK.
 * It then hands the create screen's result back to the main screen, waits for a matching marker on
 * its map, and fetches the posted burble from the API to check what was stored. Photos come from
 * Gallery, a content provider registered for the test, and are picked through the create screen's
 * add-picture dialog.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;
import com.welvotec.welvotec.ui.activity.ExternalShare;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

/** A new user creates a burble from the map's create button. */
public class BurbleCreateTest extends MapTestBase {

    /** A gallery app's provider: serves 800x600 PNG files (a photo's shape) by name. */
    public static class Gallery extends ContentProvider {
        /**
         * Matches the authority in the URIs that photo builds; setupContentProvider registers
         * Gallery under it.
         */
        static final String AUTHORITY = "com.welvotec.test.gallery";

        static Uri photo(String name) throws IOException {
            // photo writes into the app context's cache dir, and openFile reads the provider
            // context's cache dir by the URI's last path segment, so both must resolve to the same
            // directory. Reusing a name overwrites the earlier file.
            File file = new File(MyApplication.getAppContext().getCacheDir(), name);
            // A new BufferedImage is all black, so every photo has the same pixels and differs
            // only by name.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
            return Uri.parse("content://" + AUTHORITY + "/" + name);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, and a name that was never written makes open throw
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Only openFile and getType serve data; the other operations answer null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the activity that {@code from} started for a result, returning it with the intent that started it. */
    static ShadowActivity.IntentForResult started(Activity from) throws Exception {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the start it found.
        // getNextStartedActivityForResult removes that start from the queue, so each start is
        // returned once.
        waitFor("an activity started for a result", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    static void pickFromGallery(BurbleCreateActivity create, Uri photo) throws Exception {
        click(create, R.id.btn_add_picture);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the picture dialog must start ACTION_PICK, as asserted below.
        shadowOf(dialog).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult pick = started(create);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered as a gallery would, with RESULT_OK and the photo URI as data, and
        // idle lets the create screen begin the upload.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    @Test
    public void burbleWithTextEmotionAnonymityLifetimeAndPhotosIsPostedWhereTheMapWasAimed() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        lookAt(main, SEOUL);
        click(main, R.id.btn_create_burble_main);
        ShadowActivity.IntentForResult open = started(main);
        BurbleCreateActivity create = (BurbleCreateActivity) launch(BurbleCreateActivity.class, open.intent);
        // Both the map view and the fragment tagged simpleMapFragment must exist before the screen
        // is driven.
        waitFor("the create screen", () -> create.findViewById(R.id.map_create_burble) != null && create.getFragmentManager().findFragmentByTag("simpleMapFragment") != null);

        assertFalse(create.findViewById(R.id.btn_ok_create_burble).isEnabled());
        // Whitespace-only text keeps OK disabled; two lines of real text enable it.
        type(create, R.id.edit_text_input_burble, "   ");
        assertFalse(create.findViewById(R.id.btn_ok_create_burble).isEnabled());
        type(create, R.id.edit_text_input_burble, "River picnic\nBring snacks");
        assertTrue(create.findViewById(R.id.btn_ok_create_burble).isEnabled());

        tap(create.findViewById(R.id.btn_close_tutorial_create_burble));
        // a refused upload is retried, and the photo deleted, by finger taps on its preview
        server.refusePhotos(1);
        pickFromGallery(create, Gallery.photo("gone.png"));
        ViewGroup previews = (ViewGroup) create.findViewById(R.id.part_uploaded_images);
        View retry = previews.getChildAt(0).findViewById(R.id.btn_image_reload);
        // With one photo refused, the first upload shows Retry over a preview that already has its
        // image.
        waitFor("the refused upload's Retry", () -> retry.isShown() && ((ImageView) previews.getChildAt(0).findViewById(R.id.img_upload_image)).getDrawable() != null);
        tap(retry);
        waitFor("the retried upload", () -> !retry.isShown() && !previews.getChildAt(0).findViewById(R.id.imgUploadProgressBar).isShown());
        // Deleting the retried photo leaves no preview, so the three photos picked later are the
        // only ones the burble carries.
        tap(previews.getChildAt(0).findViewById(R.id.btn_del_image));
        assertEquals(0, previews.getChildCount());

        click(create, R.id.btn_emotion);
        // The emotion, avatar and lifetime choices are checked on the fetched burble below: code
        // c, anonymous, and a lifetime 86400 seconds past creation, within 60.
        click(create, R.id.img_emotion_c);
        click(create, R.id.btn_avatar_create_burble);
        click(create, R.id.btn_burble_life);
        ((SeekBar) create.findViewById(R.id.burble_life_seek_bar)).setProgress(4); // one day
        pickFromGallery(create, Gallery.photo("one.png"));
        pickFromGallery(create, Gallery.photo("two.png"));
        pickFromGallery(create, Gallery.photo("three.png"));

        click(create, R.id.btn_ok_create_burble);
        waitFor("the create screen's result", () -> create.isFinishing());
        // The result goes to the main screen under the intent it was started with, since
        // Robolectric does not deliver it by itself.
        shadowOf(main).receiveResult(open.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        final Burble[] posted = new Burble[1];
        waitFor("the new burble on the map", () -> {
            for (com.androidmapsextensions.Marker marker : main.getMap().getExtendedMap().getMarkers()) {
                // Only a marker holding a Burble with this content and a positive event code
                // counts, and that code is then used to fetch the stored burble.
                if (marker.getData() instanceof Burble && ((Burble) marker.getData()).getContent().equals("River picnic\nBring snacks") && ((Burble) marker.getData()).getEventCode() > 0) {
                    posted[0] = (Burble) marker.getData();
                }
            }
            return posted[0] != null;
        });
        // toBlocking().first() waits for the API's first answer.
        BurbleDetail detail = MyApplication.getCurrentUser().get().getApiClient().getEventsAll(posted[0].getEventCode(), 0).toBlocking().first();
        Burble burble = detail.getBurble();
        // Latitude and longitude must lie within 0.0005 degrees of where the map was aimed.
        assertEquals(SEOUL.latitude, burble.getLatitude(), 0.0005);
        assertEquals(SEOUL.longitude, burble.getLongitude(), 0.0005);
        assertEquals("c", burble.getEmotionCode());
        assertTrue(burble.isAnonymous());
        assertEquals(3, burble.getPhotoLists().size());
        assertEquals("KR", burble.getCountryCode());
        assertEquals(86400, burble.getLifetime() - burble.getCreatedAt(), 60);
    }

    /** A text and then a photo shared from another app open the create screen at the user's last location and post. */
    @Test
    public void textAndPhotoSharedFromAnotherAppArePostedAtTheUsersLastLocation() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        signUpToMap("ann@welvotec.example", "ann");
        // the last location the app uploaded and kept (the location service's fix)
        MyApplication.getCurrentUser().get().getSettings().updateLocationInfo(BUSAN.longitude, BUSAN.latitude, System.currentTimeMillis() / 1000);

        Burble text = shareAndPost(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Seen at the harbour"));
        assertEquals("Seen at the harbour", text.getContent());
        assertEquals(BUSAN.latitude, text.getLatitude(), 0.0005);
        assertEquals(BUSAN.longitude, text.getLongitude(), 0.0005);

        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Gallery.photo("boat.png"));
        // The image share carries no text, so Boat is written on the create screen and is also
        // what the marker search looks for.
        Burble photo = shareAndPost(image, "Boat");
        assertEquals(1, photo.getPhotoLists().size());
        assertEquals(BUSAN.latitude, photo.getLatitude(), 0.0005);
    }

    private static final LatLng BUSAN = new LatLng(35.1796, 129.0756);

    /** Hands the intent to ExternalShare, follows the app to the create screen, writes the text if asked and presses OK. */
    private static Burble shareAndPost(Intent share, String... write) throws Exception {
        // ExternalShare is only created and then followed to the main screen it starts, which in
        // turn opens the create screen for a result.
        Activity external = Robolectric.buildActivity(ExternalShare.class, share).create().get();
        MainActivity main = (MainActivity) follow(external);
        ShadowActivity.IntentForResult open = started(main);
        BurbleCreateActivity create = (BurbleCreateActivity) launch(BurbleCreateActivity.class, open.intent);
        waitFor("the create screen's map", () -> create.getFragmentManager().findFragmentByTag("simpleMapFragment") != null);
        if (write.length > 0) {
            type(create, R.id.edit_text_input_burble, write[0]);
        }
        click(create, R.id.btn_ok_create_burble);
        waitFor("the create screen's result", () -> create.isFinishing());
        shadowOf(main).receiveResult(open.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        final Burble[] posted = new Burble[1];
        // Without a written text, the marker must show the shared EXTRA_TEXT; with neither,
        // content is null and no marker matches.
        String content = write.length > 0 ? write[0] : share.getStringExtra(Intent.EXTRA_TEXT);
        waitFor("the shared burble on the map", () -> {
            for (com.androidmapsextensions.Marker marker : main.getMap().getExtendedMap().getMarkers()) {
                if (marker.getData() instanceof Burble && ((Burble) marker.getData()).getContent().equals(content) && ((Burble) marker.getData()).getEventCode() > 0) {
                    posted[0] = (Burble) marker.getData();
                }
            }
            return posted[0] != null;
        });
        return MyApplication.getCurrentUser().get().getApiClient().getEventsAll(posted[0].getEventCode(), 0).toBlocking().first().getBurble();
    }
}
