/*
 * Puts the text of another user's plain chat bubble on the clipboard when the options dialog's
 * copy item is chosen. The index is ignored because the dialog has only one item.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.ClipData;
import android.content.DialogInterface;

class OtherMessageCopyClickListener implements DialogInterface.OnClickListener {
    OtherMessageLongClickListener owner;

    OtherMessageCopyClickListener(OtherMessageLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClipData clip = ClipData.newPlainText("copy_text", owner.holder.text_other_content.getText());
        owner.adapter.clipboardManager.setPrimaryClip(clip);
    }
}
