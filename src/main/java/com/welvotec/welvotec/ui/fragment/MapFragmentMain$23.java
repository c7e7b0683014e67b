package com.welvotec.welvotec.ui.fragment;

import android.view.View;

/**
 * Button click that pages the avatar cards back one item.
 */
class MapFragmentMain$23
  implements View.OnClickListener
{
  final MapFragmentMain this$0;

  MapFragmentMain$23(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onClick(View view)
  {
    this.this$0.infoCardViewPagerAvatar.moveToPreviousItem();
  }
}
