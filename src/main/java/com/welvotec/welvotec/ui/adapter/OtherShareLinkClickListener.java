/*
 * Opens the shared item when another user's link-share box is tapped. It delegates to the
 * adapter's goBurbleItem, which ignores shares whose burbleCode is not positive.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

import com.welvotec.welvotec.util.ChatHelper.BurbleShareMessage;

class OtherShareLinkClickListener implements View.OnClickListener {
    final NormalChatItemListAdapter adapter;
    final BurbleShareMessage shareMessage;

    OtherShareLinkClickListener(NormalChatItemListAdapter adapter, BurbleShareMessage msg) {
        this.adapter = adapter;
        this.shareMessage = msg;
    }

    @Override
    public void onClick(View view) {
        adapter.goBurbleItem(adapter.context, shareMessage);
    }
}
