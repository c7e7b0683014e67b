/*
 * Shares a burble from its detail screen twice. The share dialog's positive button leads to the
 * in-app share screen, which sends the burble into an existing chat room. The negative button
 * hands it to other apps through a chooser. Bob is created through a REST client with no user and
 * only provides a user code; Ann signs up in the app and opens a room with him first, so the share
 * screen has exactly one target. Each share is checked on the stored chat messages or on the
 * started intents, not only on the screen.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.BurbleShareActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A burble shared from its detail, in the app to a chat partner and to another app. */
public class BurbleShareTest extends MapTestBase {

    @Test
    public void burbleIsSharedToAChatPartnerAndToOtherApps() throws Exception {
        // A client with no user signs bob up and returns his user code, which is used below to
        // create and name the room.
        int bob = new RetrofitClient(Optional.absent())
                .postCitizen("gcm-bob", "bob@welvotec.example", "bob", "secret123", AvatarImageFactory2.getRandomAvatarCode().substring(1))
                .toBlocking().first().getUserMngCd().get();
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        User ann = MyApplication.getCurrentUser().get();
        // Ann has talked with bob: their room, as the chat screen makes it on the first message
        ChatRoomNormal room = ann.getChats().createChatRoom(bob).get();
        room.setUserCode(bob);
        room.setName("bob");
        ann.getChats().joinChatRoom(room);
        post("New dog walk", SEOUL);
        lookAt(main, SEOUL);
        waitFor("the walk on the map", () -> markers(main, Burble.class).contains("New dog walk"));
        BurbleDetailViewPagerActivity detail = BurbleDetailTest.openFromMarker(main, "New dog walk");

        BurbleDetailTest.tap(BurbleDetailTest.page(detail, "New dog walk"), R.id.btn_share);
        assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        ShadowActivity.IntentForResult open = BurbleCreateTest.started(detail);
        // The share screen is launched from the captured intent, because Robolectric only records
        // the started activity.
        BurbleShareActivity share = (BurbleShareActivity) launch(BurbleShareActivity.class, open.intent);
        ListView targets = (ListView) share.findViewById(R.id.list_burble_share);
        // Bob's room must be the only target.
        waitFor("bob among the targets", () -> targets.getAdapter().getCount() == 1);
        // performItemClick with a row built by the adapter selects position 0.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        click(share, R.id.btn_send_burble_share);
        waitFor("the share", () -> share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals(share.getString(R.string.burble_share_done), lastToast());
        // The room's messages are read back, and the first one must be the shared burble.
        ChatMessage shared = ann.getChats().getChatMessage(room, 10).get(0);
        assertEquals(7, shared.getMessageType()); // a shared burble in bob's room

        BurbleDetailTest.tap(BurbleDetailTest.page(detail, "New dog walk"), R.id.btn_share);
        assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        idle();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) { // the share screen was started before
            chooser = shadowOf(detail).getNextStartedActivity();
        }
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text must end with the
        // burble's text on its own last line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nNew dog walk"));
    }
}
