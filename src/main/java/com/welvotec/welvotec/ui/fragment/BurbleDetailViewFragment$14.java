package com.welvotec.welvotec.ui.fragment;

import android.view.View;
import android.widget.PopupMenu;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;

// 게시글 편집(수정, 삭제) 메뉴 선택기를 보인다.
class BurbleDetailViewFragment$14 implements View.OnClickListener {
    final BurbleDetailViewFragment fragment;
    final Burble burble;
    final User user;


    BurbleDetailViewFragment$14(BurbleDetailViewFragment fragment, Burble burble, User user) {
        super();
        this.fragment = fragment;
        this.burble = burble;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
        popupMenu.getMenuInflater().inflate(2131623939, popupMenu.getMenu());
        // The listener reaches the burble and user through this object's fields.
        popupMenu.setOnMenuItemClickListener(new BurbleDetailViewFragment$14$1(this));

        popupMenu.show();
    }
}
