package com.welvotec.welvotec.ui.fragment;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.welvotec.welvotec.R;

class BurbleDetailViewFragment$15$1 implements PopupMenu.OnMenuItemClickListener {
    final BurbleDetailViewFragment$15 outer;


    BurbleDetailViewFragment$15$1(BurbleDetailViewFragment$15 self) {
        super();
        this.outer = self;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Reporting asks for confirmation first; only the positive button sends the report.
            case R.id.report_menu:
                new AlertDialog.Builder(outer.fragment.burbleDetailViewPagerActivity)
                        .setMessage(outer.fragment.getString(2131493028))
                        .setPositiveButton(outer.fragment.getString(2131492878), new BurbleDetailViewFragment$15$1$1(this))
                        .setNegativeButton(outer.fragment.getString(2131492877), null)
                        .show();
                break;
            default:
        }

        // Returns false, so the selection is not marked consumed.
        return false;
    }
}
