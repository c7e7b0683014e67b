package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.BurbleCreateMode;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;

class BurbleDetailViewFragment$14$1 implements PopupMenu.OnMenuItemClickListener {
    final BurbleDetailViewFragment$14 outer;


    BurbleDetailViewFragment$14$1(BurbleDetailViewFragment$14 self) {
        super();
        this.outer = self;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_menu:
                // Only the burble's author may delete it; for anyone else the menu item does
                // nothing.
                if (outer.burble.getUserCode() != outer.user.getUserMngCd()) {
                    break;
                }
                // Deletion happens only after confirmation; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(outer.fragment.burbleDetailViewPagerActivity)
                        .setMessage(outer.fragment.getString(2131493024))
                        .setPositiveButton(outer.fragment.getString(2131492878), new BurbleDetailViewFragment$14$1$1(this))
                        .setNegativeButton(outer.fragment.getString(2131492877), null)
                        .show();
                break;
            case R.id.modify_menu:
                Intent intent;
                // A burble without a parent opens the editor in plain modify mode.
                if (!outer.fragment.burbleDetail.getParentBurble().isPresent()) {
                    intent = new Intent(outer.fragment.getActivity().getApplicationContext(), BurbleCreateActivity.class);
                    intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.ModifyBurble.code);
                    intent.putExtra("burbleEditing", BurbleEditing.startEdit(outer.burble));
                    // Both branches use request code 101, so the result handler cannot tell the
                    // two modes apart by code.
                    outer.fragment.startActivityForResult(intent, 101);
                } else {    // 링크 버블 수정인 경우 새로운 코드로 넘어가게 한다.
                    intent = new Intent(outer.fragment.getActivity().getApplicationContext(), BurbleCreateActivity.class);
                    intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.ModifyLinkedBurble.code);
                    intent.putExtra("parentBurble", (Parcelable) outer.fragment.burbleDetail.getParentBurble().get());
                    intent.putExtra("burbleEditing", BurbleEditing.startEdit(outer.burble));
                    outer.fragment.startActivityForResult(intent, 101);
                }
                break;
            default:
        }

        // Returning false leaves the click unconsumed in both cases.
        return false;
    }
}
