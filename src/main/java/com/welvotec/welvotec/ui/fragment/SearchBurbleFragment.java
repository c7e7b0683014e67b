/*
 * Shows a search box whose keyword is shared with the host activity through its
 * searchKeywordBehavior stream. onCreateView reads the current keyword into the field and opens
 * the soft keyboard, and searchBurble publishes the field's text back through onNext. Editing the
 * field enables or disables the search and clear buttons, and emptying it publishes an empty
 * keyword when the stored one is not already empty. A search can start from the button or from any
 * editor action, and each search hides the keyboard and moves focus off the field.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.util.ErrorHandler;

public class SearchBurbleFragment extends Fragment {
    ImageButton button_clear_text;
    EditText edit_keyword;
    ImageButton button_search_burble;
    /**
     * Assigned in onCreateView by casting getActivity(); a host of any other type fails there with
     * ClassCastException.
     */
    public MainActivity mainActivity;

    String TAG = getClass().getName();


    View search_frame;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.search_frame, viewGroup, false);

        // Assigned before the listeners are attached and before the setText below, because that
        // setText fires onTextChanged, which reads mainActivity's keyword stream.
        mainActivity = (MainActivity) getActivity();

        search_frame = v.findViewById(R.id.search_frame);
        edit_keyword = (EditText) v.findViewById(R.id.edit_keyword);
        button_clear_text = (ImageButton) v.findViewById(R.id.button_clear_text);
        button_search_burble = (ImageButton) v.findViewById(R.id.btn_start_search_burble);

        edit_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Any non-empty text, even a single space, enables search and shows the clear
                    // button.
                    if (edit_keyword.getText().toString().length() != 0) {
                        button_search_burble.setEnabled(true);
                        button_clear_text.setVisibility(View.VISIBLE);
                    } else {
                        button_search_burble.setEnabled(false);
                        button_clear_text.setVisibility(View.GONE);
                        // Blocks until the stream has a first value. For example, with a stored
                        // keyword "cat" and the field just cleared, this calls searchBurble, which
                        // publishes ""; a later empty edit then reads "" and publishes nothing.
                        // Exceptions here, such as from a stream that completes without a value,
                        // are only logged.
                        String keyword = mainActivity.searchKeywordBehavior.toBlocking().first();
                        if (keyword.length() != 0) {
                            searchBurble();
                        }
                    }
                } catch (Exception e) {
                    ErrorHandler.logError(TAG, e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through onTextChanged, so it also disables search, hides this
                // button and may publish an empty keyword.
                edit_keyword.setText("");
            }
        });

        edit_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every action id and returns true, so each editor action is reported as
                // handled.
                searchBurble();
                return true;
            }
        });

        button_search_burble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBurble();
            }
        });

        // Restores the current keyword. This setText fires onTextChanged, which sets the button
        // states; with an empty keyword the stored value read there is empty too, so nothing is
        // published.
        String keyword = mainActivity.searchKeywordBehavior.toBlocking().first();
        edit_keyword.setText(keyword);
        // Places the cursor after the last character.
        edit_keyword.setSelection(edit_keyword.length());

        showKeyboard();

        return v;
    }

    final void searchBurble() {
        ErrorHandler.logDebug(TAG, "searchBurble called");
        String keyword = edit_keyword.getText().toString();
        // Publishes the field's text, including empty text, to every subscriber of the activity's
        // keyword stream.
        mainActivity.searchKeywordBehavior.onNext(keyword);
        hideKeyBoard();
        // Moving focus to the frame takes it off the field once the keyboard is hidden.
        search_frame.requestFocus();
    }

    public void showKeyboard() {
        // The Handler is bound to the calling thread, which must have a Looper; from onCreateView
        // that is the main thread.
        Handler handler = new Handler();
        // The 1 ms delay defers focus and showSoftInput to a later pass of the looper, after
        // onCreateView has returned the view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_keyword.requestFocus();
                InputMethodManager mgr = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(edit_keyword, InputMethodManager.SHOW_FORCED);

            }
        }, 1);
    }

    public void hideKeyBoard() {
        InputMethodManager mgr = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(edit_keyword.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard opened by showKeyboard when the view is torn down, using the field's
        // window token.
        hideKeyBoard();
    }
}
