/*
 * Handles a tap on one member suggestion. It removes the typed text between the adapter's start
 * and end offsets in the comment editor, then inserts the chosen member as a tag in TAG_FORMAT.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.view.View;

import com.welvotec.welvotec.util.NameTagHelper;

class MemberClickListener implements View.OnClickListener {

    final @NonNull
    BurbleDetailViewFragment.MemberAdapter adapter;
    final int position;

    MemberClickListener( @NonNull BurbleDetailViewFragment.MemberAdapter adapter, int position ){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // start and end are offsets into the current text, so the replace has to run before
        // addMember changes that text.
        adapter.fragment.edit_comment.getText().replace( adapter.start, adapter.end, "" );
        adapter.fragment.edit_comment.addMember(adapter.getItem(position), NameTagHelper.TAG_FORMAT);
    }
}
