/*
 * Jumps the detail fragment's parallax list to the position one past the comment adapter's count,
 * with no offset from the top.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;

class ScrollToLastCommentRunnable implements Runnable {

    final
    @NonNull
    BurbleDetailViewFragment fragment;

    ScrollToLastCommentRunnable(@NonNull BurbleDetailViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // For example, with 10 comments in the adapter this selects position 11.
        fragment.parallax_list_view.customSetSelectionFromTop(fragment.commentableListAdapter.getCount() + 1, 0);
    }
}
