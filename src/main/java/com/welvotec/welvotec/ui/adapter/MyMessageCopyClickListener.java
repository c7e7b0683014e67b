/*
 * Puts the text of the current user's plain chat bubble on the clipboard when the options dialog's
 * copy item is chosen. The item index is ignored because the dialog lists only one item.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.ClipData;
import android.content.DialogInterface;

class MyMessageCopyClickListener implements DialogInterface.OnClickListener {
    MyMessageLongClickListener owner;

    MyMessageCopyClickListener(MyMessageLongClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClipData clip = ClipData.newPlainText("copy_text", owner.holder.text_my_content.getText());
        owner.adapter.clipboardManager.setPrimaryClip(clip);
    }
}
