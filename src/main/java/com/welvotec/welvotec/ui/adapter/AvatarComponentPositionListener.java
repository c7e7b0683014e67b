/*
 * Click handler for one component page that scrolls the adapter's pager so the tapped page ends up
 * centered.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

class AvatarComponentPositionListener implements View.OnClickListener {
    final AvatarComponentPagerAdapter adapter;
    final int position;
 
    AvatarComponentPositionListener(AvatarComponentPagerAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View arg0) {    	        
        // With five pages visible and the current one at the leading edge, moving to position-2
        // puts the tapped page in the middle slot.
        adapter.viewPager.setCurrentItem(position-2);
    }
 
}
