package com.welvotec.welvotec.ui.fragment;

import android.view.View;

import com.welvotec.welvotec.util.AvatarImageFactory2;

/**
 * Toggles between an anonymous avatar and the user's own avatar for the next comment.
 */
class BurbleDetailViewFragment$28 implements View.OnClickListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$28(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (this.this$0.anonymous_comment) {
            this.this$0.anonymous_comment = false;
            // Reloads the user's avatar asynchronously at size 90.
            AvatarImageFactory2.setAvatarImageAsync(this.this$0.btn_avatar, this.this$0.avatarCode_comment, 90);
            return;
        }
        this.this$0.anonymous_comment = true;
        this.this$0.btn_avatar.setAvatarImageBitmap(AvatarImageFactory2.getAnonymousAvatarImage());
    }
}
