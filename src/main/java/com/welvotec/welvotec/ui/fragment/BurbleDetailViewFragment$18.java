package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.Photo;

class BurbleDetailViewFragment$18 implements View.OnLongClickListener {
    final BurbleDetailViewFragment fragment;
    final Photo photo;
    final BurbleDetail burbleDetail;
    final int finalNCount;


    BurbleDetailViewFragment$18(BurbleDetailViewFragment fragment, Photo photo, BurbleDetail burbleDetail, int finalNCount) {
        super();
        this.fragment = fragment;
        this.photo = photo;
        this.burbleDetail = burbleDetail;
        this.finalNCount = finalNCount;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long press offers a two-item choice: save the image or open it in the viewer.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(fragment.getString(2131493019))
                .setItems(new String[]{fragment.getString(2131493285), fragment.getString(2131493287)}, new BurbleDetailViewFragment$18$1(this))
                .setNegativeButton(2131492928, null)
                .show();
        return false;   // 여기서 false, true 를 어떤 값으로 하느냐에 따라서 롱터치후 바로 클릭이벤트도 발생되므로 주의한다.
    }
}
