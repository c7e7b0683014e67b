package com.welvotec.welvotec.ui.fragment;

import android.view.View;

/**
 * Button click that pages the avatar cards forward.
 */
class MapFragmentMain$24
  implements View.OnClickListener
{
  final MapFragmentMain this$0;

  MapFragmentMain$24(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onClick(View view)
  {
    this.this$0.infoCardViewPagerAvatar.moveToNextItem();
  }
}
