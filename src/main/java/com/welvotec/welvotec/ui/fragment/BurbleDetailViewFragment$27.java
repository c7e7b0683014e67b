package com.welvotec.welvotec.ui.fragment;

import android.view.View;

import rx.Observable;
import rx.functions.Func1;

/**
 * Toggles the like state optimistically before the server call and returns the matching add or
 * delete request.
 */
class BurbleDetailViewFragment$27 implements Func1<View, Observable<Void>> {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$27(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public Observable<Void> call(View view) {
        if (this.this$0.isLiked) {
            this.this$0.isLiked = false;
            this.this$0.img_like.setImageResource(2130838615);
            // Uses otherLikeCount alone when unliked and otherLikeCount plus one when liked, e.g.
            // 5 others gives 5 or 6.
            this.this$0.text_like_count.setText(this.this$0.getString(2131493127) + " : " + this.this$0.otherLikeCount);
            return this.this$0.user.getBurbleManager().deleteLikes(this.this$0.burbleDetail);
        }
        this.this$0.isLiked = true;
        this.this$0.img_like.setImageResource(2130838616);
        this.this$0.text_like_count.setText(this.this$0.getString(2131493127) + " : " + (this.this$0.otherLikeCount + 1));
        return this.this$0.user.getBurbleManager().addLikes(this.this$0.burbleDetail);
    }
}
