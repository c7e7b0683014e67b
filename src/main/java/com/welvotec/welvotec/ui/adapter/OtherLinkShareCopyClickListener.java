/*
 * Copies another user's link-share bubble to the clipboard when the dialog's copy item is chosen,
 * reading caption and title from the owner's view holder.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.ClipData;
import android.content.DialogInterface;

class OtherLinkShareCopyClickListener implements DialogInterface.OnClickListener {
    OtherLinkShareLongClickListener owner;

    OtherLinkShareCopyClickListener(OtherLinkShareLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The caption and title are joined by a newline, giving a two-line plain-text clip.
        ClipData clip = ClipData.newPlainText("copy_text",
                owner.holder.text_other_content.getText() + "\n" + owner.holder.text_other_share_link.getText());
        owner.adapter.clipboardManager.setPrimaryClip(clip);
    }
}
