package com.welvotec.welvotec.ui.fragment;

import android.view.View;
import android.widget.PopupMenu;

import com.welvotec.welvotec.actor.User;

// 게시글 신고 메뉴 선택기를 보인다.
class BurbleDetailViewFragment$15 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;
    final User user;


    BurbleDetailViewFragment$15(BurbleDetailViewFragment fragment, User user) {
        super();
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
        popupMenu.getMenuInflater().inflate(2131623940, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new BurbleDetailViewFragment$15$1(this));

        popupMenu.show();
    }
}
