/*
 * On a long press of the current user's link-share bubble, shows an options dialog with one copy
 * item and a cancel button. Choosing the item runs MyLinkShareCopyClickListener, which reads this
 * listener's holder and adapter.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.welvotec.welvotec.R;

class MyLinkShareLongClickListener implements View.OnLongClickListener {
    final NormalChatItemListAdapter adapter;
    final NormalChatItemListAdapter.ViewHolder holder;

    MyLinkShareLongClickListener(NormalChatItemListAdapter adapter, NormalChatItemListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        new AlertDialog.Builder(adapter.context)
                .setTitle(adapter.context.getString(R.string.chat_options))
                .setItems(new String[]{adapter.context.getString(R.string.chat_copy_text)}, new MyLinkShareCopyClickListener(this))
                .setNegativeButton(adapter.context.getString(R.string.cancel), null)
                .show();
        // Returning true consumes the long press, so the view does not also report a normal click.
        return true;
    }
}
