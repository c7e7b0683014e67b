package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.adapter.InfiniteViewPager;
import com.welvotec.welvotec.ui.adapter.InfiniteViewPager.OnInfinitePageChangeListener;
import com.google.common.base.Optional;

/**
 * Keeps the avatar card arrows and marker focus in step with the pager.
 */
class MapFragmentMain$22
  implements InfiniteViewPager.OnInfinitePageChangeListener
{
  final MapFragmentMain this$0;

  MapFragmentMain$22(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onPageScrollFinished(Optional item)
  {
  }

  public void onPageScrolled(Optional item, float positionOffset, int positionOffsetPixels)
  {
  }

  public void onPageScrollStateChanged(int state)
  {
    // The value 0 shows an arrow and 4 hides it while keeping its layout space, so the cards do
    // not shift.
    this.this$0.btn_info_card_leftAvatar.setVisibility(this.this$0.infoCardViewPagerAvatar.canMoveToPreviousItem() ? 0 : 4);
    this.this$0.btn_info_card_rightAvatar.setVisibility(this.this$0.infoCardViewPagerAvatar.canMoveToNextItem() ? 0 : 4);

    // Hide the arrow while the user drags the pager
    if (state == 1)
      this.this$0.part_info_card_arrow_avatar.setVisibility(8);
    else
      this.this$0.part_info_card_arrow_avatar.setVisibility(0);
  }

  public void onPageSelected(Optional item)
  {
    // An absent page item leaves the marker focus unchanged.
    if (item.isPresent())
      this.this$0.syncFocusBetweenInfocardAndMarker((MapItem)item.get());
  }
}
