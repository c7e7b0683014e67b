/*
 * Copies the current user's link-share bubble to the clipboard when the dialog's copy item is
 * chosen, reading the text back from the owner's view holder.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.ClipData;
import android.content.DialogInterface;

class MyLinkShareCopyClickListener implements DialogInterface.OnClickListener {
    MyLinkShareLongClickListener owner;

    MyLinkShareCopyClickListener(MyLinkShareLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The caption and the shared title are joined by a newline, so the clip holds two lines:
        // caption, then title.
        ClipData clip = ClipData.newPlainText("copy_text",
                owner.holder.text_my_content.getText() + "\n" + owner.holder.text_my_share_link.getText());
        owner.adapter.clipboardManager.setPrimaryClip(clip);
    }
}
