/*
 * Deletes a failed outgoing message: it passes the message at the stored list index to the resend
 * listener's remove, then drops it from the adapter's list and redraws.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

class DeleteMessageClickListener implements View.OnClickListener {
    final NormalChatItemListAdapter adapter;
    final int position;

    DeleteMessageClickListener(NormalChatItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The message is fetched before the list removal below, because removal shifts every later
        // entry down by one index.
        adapter.chatResendListener.remove(adapter.chatMessages.get(position));
        adapter.chatMessages.remove(position);
        adapter.notifyDataSetChanged();
    }
}
