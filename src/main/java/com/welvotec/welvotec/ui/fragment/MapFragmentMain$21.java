package com.welvotec.welvotec.ui.fragment;

import android.view.View;

/**
 * Button click that pages the burble cards forward.
 */
class MapFragmentMain$21
  implements View.OnClickListener
{
  final MapFragmentMain this$0;

  MapFragmentMain$21(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onClick(View view)
  {
    this.this$0.infoCardViewPagerBurble.moveToNextItem();
  }
}
