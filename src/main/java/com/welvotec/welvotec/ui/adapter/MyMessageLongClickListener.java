/*
 * On a long press of the current user's plain chat bubble, shows an options dialog with one copy
 * item and a cancel button. The copy is done by MyMessageCopyClickListener through this listener's
 * holder and adapter.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.welvotec.welvotec.R;

class MyMessageLongClickListener implements View.OnLongClickListener {
    final NormalChatItemListAdapter adapter;
    final NormalChatItemListAdapter.ViewHolder holder;

    MyMessageLongClickListener(NormalChatItemListAdapter adapter, NormalChatItemListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        new AlertDialog.Builder(adapter.context)
                .setTitle(adapter.context.getString(R.string.chat_options))
                .setItems(new String[]{adapter.context.getString(R.string.chat_copy_text)}, new MyMessageCopyClickListener(this))
                .setNegativeButton(adapter.context.getString(R.string.cancel), null)
                .show();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
