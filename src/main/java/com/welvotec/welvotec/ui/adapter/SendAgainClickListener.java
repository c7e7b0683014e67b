/*
 * Resends a failed outgoing message: it resets the message's retry count, hands it to the resend
 * listener, then removes it from the adapter's list and redraws, so the failed row disappears.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

class SendAgainClickListener implements View.OnClickListener {
    final NormalChatItemListAdapter adapter;
    final int position;

    SendAgainClickListener(NormalChatItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.chatMessages.get(position).resetRetryCount();
        adapter.chatResendListener.retrySend(adapter.chatMessages.get(position));
        // Removal comes last because the two calls above look the message up by this index.
        adapter.chatMessages.remove(position);
        adapter.notifyDataSetChanged();
    }
}
