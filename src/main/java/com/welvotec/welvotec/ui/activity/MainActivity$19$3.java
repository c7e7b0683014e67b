package com.welvotec.welvotec.ui.activity;

import android.content.Intent;
import android.view.View;

class MainActivity$19$3
  implements View.OnClickListener
{
  final MainActivity$19 parent;
  
  MainActivity$19$3(MainActivity$19 parent)
  {
    this.parent = parent;
  }
  
  public void onClick(View view)
  {
    // Only set as the shared top bar button listener while the CHAT_LIST screen is shown.
    Intent intent = new Intent(this.parent.activity, CreateChatActivity.class);
    this.parent.activity.startActivity(intent);
  }
}
