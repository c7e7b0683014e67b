/*
 * Click handler for one color page that scrolls the adapter's vertical pager so the tapped page
 * ends up centered.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

class AvatarComponentColorPositionListener implements View.OnClickListener {
    final AvatarComponentColorPagerAdapter adapter;
    final int position;
 
    AvatarComponentColorPositionListener(AvatarComponentColorPagerAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View arg0) {    	        
        // With five pages visible and the current one at the leading edge, moving to position-2
        // puts the tapped page in the third slot.
        adapter.viewPager.setCurrentItem(position-2);
    }
 
}
