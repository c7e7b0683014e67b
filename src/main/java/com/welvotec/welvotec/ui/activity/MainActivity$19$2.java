package com.welvotec.welvotec.ui.activity;

import android.content.Intent;
import android.view.View;

class MainActivity$19$2
  implements View.OnClickListener
{
  final MainActivity$19 parent;
  
  MainActivity$19$2(MainActivity$19 parent)
  {
    this.parent = parent;
  }
  
  public void onClick(View view)
  {
    // Only set as the shared top bar button listener while the FOLLOWING screen is shown.
    Intent intent = new Intent(this.parent.activity, FindFriendsActivity.class);
    this.parent.activity.startActivity(intent);
  }
}
