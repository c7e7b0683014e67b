package com.welvotec.welvotec.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the empty and over-length flags on each edit, then refreshes the send button.
 */
class BurbleDetailViewFragment$29 implements TextWatcher {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$29(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty.
        if (this.this$0.edit_comment.getText().toString().trim().isEmpty()) {
            this.this$0.isInputTextEmpty = true;
        } else if (this.this$0.edit_comment.getText().toString().length() > 1000) {
            this.this$0.isInputTextFull = true;
        } else {
            this.this$0.isInputTextEmpty = false;
            this.this$0.isInputTextFull = false;
        }
        this.this$0.setSendCommentBtn();
    }

    public void afterTextChanged(Editable s) {
    }
}
