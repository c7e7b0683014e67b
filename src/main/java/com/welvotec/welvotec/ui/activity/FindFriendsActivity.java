/*
 * Searches users by a typed name and shows them in FindFriendResultListAdapter; the result rows
 * call back into goUserProfileForResultFromFindFriends. Each search first cancels the previous one
 * and clears the rows, then fetches on a new thread and fills the rows on the main thread. The
 * last searched name is remembered, so when a profile opened with startActivityForResult returns
 * RESULT_OK the same search runs again. user is set only in onLogin, so searching and opening
 * profiles both rely on login having happened.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.adapter.FindFriendResultListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Finds users by name; each result can be followed (or unblocked and followed) or its profile
 * opened. Opened from the top bar button of the following screen.
 */
public class FindFriendsActivity extends AuthenticatedActivity {

    /**
     * Lets onActivityResult tell a returning profile screen apart from any other result.
     */
    static final int REQUEST_CODE_USER_PROFILE = 100;

    String TAG = getClass().getName();
    User user;

    View btn_close_find_friend;
    EditText edit_friend_name_find_friend;
    View btn_clear_text_find_friend;
    View btn_search_friend_by_name;
    ListView list_result_find_friend;
    FindFriendResultListAdapter findFriendResultListAdapter;

    private Subscription searchSubscription = Subscriptions.empty();
    /**
     * Searched again when a profile opened from the results reports a relation change.
     */
    private String lastSearchedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);

        btn_close_find_friend = findViewById(R.id.btn_close_find_friend);
        edit_friend_name_find_friend = (EditText) findViewById(R.id.edit_friend_name_find_friend);
        btn_clear_text_find_friend = findViewById(R.id.btn_clear_text_find_friend);
        btn_search_friend_by_name = findViewById(R.id.btn_search_friend_by_name);
        list_result_find_friend = (ListView) findViewById(R.id.list_result_find_friend);

        findFriendResultListAdapter = new FindFriendResultListAdapter(this);
        list_result_find_friend.setAdapter(findFriendResultListAdapter);

        btn_close_find_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_clear_text_find_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared; the shown results stay.
                edit_friend_name_find_friend.setText("");
            }
        });

        btn_search_friend_by_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input of only spaces counts as empty and shows the
                // prompt toast instead of searching.
                String name = edit_friend_name_find_friend.getText().toString().trim();
                if (name.isEmpty()) {
                    ErrorHandler.showToast(R.string.enter_name_that_you_want_to_find);
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so that it does not cover the results about to appear.
                imm.hideSoftInputFromWindow(edit_friend_name_find_friend.getWindowToken(), 0);
                searchFriendByName(name);
            }
        });
    }

    @Override
    protected void onLogin(User user) {
        this.user = user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchSubscription.unsubscribe();
    }

    /**
     * Replaces the result list with the users found by the name; none found or an error gives a
     * single message row.
     */
    final void searchFriendByName(String name) {
        // Stored before the call, so a later refresh repeats this name even if this search fails.
        lastSearchedName = name;
        // Cancels an earlier search that is still running, so its late answer cannot add rows to
        // this one.
        searchSubscription.unsubscribe();
        // The rows and any earlier message are cleared first, so the list stays empty until this
        // search answers.
        findFriendResultListAdapter.clearResult();
        findFriendResultListAdapter.setErrorMessage(null);

        // This relies on onLogin having already set user.
        Observable<List<Friend>> usersByName = user.getApiClient().getCitizensByName(name);

        searchSubscription = usersByName
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Friend>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        // The message row replaces the results until the next search, which clears
                        // it at its start.
                        findFriendResultListAdapter.setErrorMessage(getString(R.string.find_friend_dialog_message_error));
                    }

                    @Override
                    public void onNext(List<Friend> friends) {
                        // Rows are added one by one in the order the server returned them.
                        for (Friend friend : friends) {
                            findFriendResultListAdapter.addResult(friend);
                        }
                        // setErrorMessage also redraws the rows just added.
                        findFriendResultListAdapter.setErrorMessage(friends.isEmpty()
                                ? getString(R.string.find_friend_dialog_message_no_result) : null);
                    }
                });
    }

    /**
     * Called by the result rows; another user's profile is opened for a result, so a follow or
     * block made there refreshes the results.
     */
    public void goUserProfileForResultFromFindFriends(int userCode) {
        // For the user's own code, the own-profile path is taken with no result expected, so the
        // search is not refreshed when it closes.
        if (userCode == user.getUserMngCd()) {
            user.goUserProfile(this, userCode, CitizenType.Normal);
            return;
        }
        Intent intent = new Intent(this, ProfileOthersActivity.class);
        // The code is passed under the user_mng_cd extra.
        intent.putExtra("user_mng_cd", userCode);
        startActivityForResult(intent, REQUEST_CODE_USER_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a profile closed without RESULT_OK, or no search run yet leaves
        // the results as they are.
        if (requestCode == REQUEST_CODE_USER_PROFILE && resultCode == RESULT_OK && lastSearchedName != null) {
            searchFriendByName(lastSearchedName);
        }
    }
}
