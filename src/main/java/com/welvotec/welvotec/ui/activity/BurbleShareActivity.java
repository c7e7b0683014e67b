/*
 * Lets the user pick chat partners from the logged-in user's burble share targets and shares one
 * burble with all of them in a single server call. onCreate reads the extras and wires the views,
 * and onLogin fills the target list. Row clicks keep each target's check flag and the
 * selectedTargets set in step. share sends the picked codes in pick order on a new thread and
 * stores each returned result locally on that same thread. It then reports on the main thread, and
 * the kept subscription lets onDestroy stop a send still in flight.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.apiResponse.BurbleSharingResult;
import com.welvotec.welvotec.model.domain.BurbleShareTarget;
import com.welvotec.welvotec.ui.adapter.BurbleShareAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Shares a burble (extras evnt_mng_cd, prnt_cd, title) into the chats of the picked chat friends.
 * Each friend's room gets a type 7 message "burble,parent,title"; RESULT_OK when it was sent.
 */
public class BurbleShareActivity extends AuthenticatedActivity {
    /**
     * Tag for the error log written when a share fails.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * postShareBurble's target type for a list of chat partners.
     */
    static final int TARGET_CHAT_FRIENDS = 1;

    int burbleCode;
    int parentCode;
    String title;

    ListView list_burble_share;
    Button btn_send_burble_share;

    ArrayList<BurbleShareTarget> targets = new ArrayList<>();
    /**
     * User codes of the picked friends, in the order they were picked.
     */
    final Set<Integer> selectedTargets = new LinkedHashSet<>();
    BurbleShareAdapter burbleShareAdapter;

    User user;
    private Subscription shareSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burble_share);

        // A missing extra reads as 0 for either code, and that value is passed on unchanged to the
        // share call and to the local inserts.
        burbleCode = getIntent().getIntExtra("evnt_mng_cd", 0);
        parentCode = getIntent().getIntExtra("prnt_cd", 0);
        title = getIntent().getStringExtra("title");
        // The title goes to the server and into every stored message, so a missing extra becomes
        // an empty string rather than null.
        if (title == null) title = "";

        ((TextView) findViewById(R.id.text_burble_share_title)).setText(title);
        list_burble_share = (ListView) findViewById(R.id.list_burble_share);
        btn_send_burble_share = (Button) findViewById(R.id.btn_send_burble_share);
        // The empty view shows while targets is empty, which is the case until onLogin fills it or
        // when the user has no share targets.
        list_burble_share.setEmptyView(findViewById(R.id.text_no_burble_share_target));

        // Changes to targets and selectedTargets reach the rows only through the
        // notifyDataSetChanged calls below.
        burbleShareAdapter = new BurbleShareAdapter(this, targets, selectedTargets);
        list_burble_share.setAdapter(burbleShareAdapter);

        list_burble_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BurbleShareTarget target = targets.get(position);
                // The flag and the set are changed together so the row's check and the send list
                // agree; adding a code that is already in the set leaves it unchanged.
                target.setIsCheck(!target.getIsCheck());
                if (target.getIsCheck()) {
                    selectedTargets.add(target.getUserCode());
                } else {
                    selectedTargets.remove(target.getUserCode());
                }
                burbleShareAdapter.notifyDataSetChanged();
                // The send button is enabled exactly while at least one friend is picked.
                btn_send_burble_share.setEnabled(!selectedTargets.isEmpty());
            }
        });

        btn_send_burble_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        findViewById(R.id.btn_back_burble_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onLogin(User user) {
        this.user = user;
        // Cleared first so that a repeated onLogin replaces the list rather than appending to it.
        targets.clear();
        targets.addAll(user.getChats().getBurbleShareTarget());
        burbleShareAdapter.notifyDataSetChanged();
    }

    /**
     * Sends once; on success every receiver's room stores the shared message before the screen
     * closes, on failure the button is enabled again.
     */
    final void share() {
        // Before onLogin there is no user, and with nothing picked there is nothing to send;
        // either way the call does nothing.
        if (user == null || selectedTargets.isEmpty()) return;
        // Disabled before the call so that a second tap cannot start another send while the first
        // is running.
        btn_send_burble_share.setEnabled(false);
        // The LinkedHashSet keeps pick order: picking user codes 12, then 5, then 30 gives
        // receivers [12, 5, 30].
        Integer[] receivers = selectedTargets.toArray(new Integer[selectedTargets.size()]);

        // doOnNext runs on the new thread, so every result is inserted into local chat storage
        // before observeOn hands the list to the main thread. A failing insert therefore reaches
        // onError instead of onNext.
        shareSubscription = user.getChats().burbleShareChat(burbleCode, TARGET_CHAT_FRIENDS, title, receivers)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new Action1<List<BurbleSharingResult>>() {
                    @Override
                    public void call(List<BurbleSharingResult> results) {
                        for (BurbleSharingResult result : results) {
                            user.getChats().burbleShareChatInsert(result, burbleCode, parentCode, title);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BurbleSharingResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        ErrorHandler.showToast(R.string.burble_share_failed);
                        // Re-enabled so the user can try again with the same picks still selected.
                        btn_send_burble_share.setEnabled(true);
                    }

                    @Override
                    public void onNext(List<BurbleSharingResult> results) {
                        ErrorHandler.showToast(R.string.burble_share_done);
                        // RESULT_OK tells the calling screen that the share went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a send that is still running, so no toast or finish reaches a destroyed screen;
        // inserts that have already run stay stored.
        shareSubscription.unsubscribe();
    }
}
