package com.welvotec.welvotec.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;

import com.welvotec.welvotec.ui.fragment.BurbleNewsFeedFragment;
import com.welvotec.welvotec.ui.fragment.ChatRoomListFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFragment;
import com.welvotec.welvotec.ui.fragment.MyBurblesFragment;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class MainActivity$19
  implements Observer<MainActivity.ThemeStatus>
{
  final MainActivity activity;
  
  MainActivity$19(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCompleted() {}
  
  /**
   * An error in the theme stream cannot be recovered here: it shows a toast, restarts at
   * LaunchActivity and finishes this activity.
   */
  public void onError(Throwable e)
  {
    ErrorHandler.logError(this.activity.TAG, e);
    e.printStackTrace();
    ErrorHandler.showToast(this.activity.getString(2131493423));
    Intent intent = new Intent(this.activity.getApplicationContext(), LaunchActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
  
  /**
   * Every theme change first removes the fragment in the overlay container and hides the keyboard,
   * and only then builds the screen for the new status.
   */
  public void onNext(MainActivity.ThemeStatus status)
  {
    ErrorHandler.logDebug("subscribeLayoutObservers() - themeStatusBehavior", "themeStatus: " + status);
    if (this.activity.leftDrawerFragment != null) {
      this.activity.leftDrawerFragment.changeIcon(status);
    }
    Fragment fragment = this.activity.getFragmentManager().findFragmentById(2131689727);
    if (fragment != null) {
      // commitAllowingStateLoss lets the transaction run even after the activity state has been
      // saved, and the state it drops is accepted.
      this.activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
    this.activity.hideKeyBoard();
    switch (status)
    {
    default: 
      return;
    case HOME: 
      this.activity.removeFullPartFragment();
      // The right drawer is closed after 200 ms, once the full part fragment has been removed.
      new Handler().postDelayed(new MainActivity$19$1(this), 200L);
      if (status == MainActivity.ThemeStatus.HOME)
      {
        this.activity.part_main_top_bar.setVisibility(0);
        this.activity.part_other_top_bar.setVisibility(8);
        this.activity.text_title_other_top_bar.setText("WelvoTec");
        this.activity.getMap().setMapLayOutAndInteraction(true, true);
        this.activity.setDrawerEnable(MainActivity.DrawerEnableStatus.FULL_ENABLE);
        // A burble search that was pending when the user left home is resumed here.
        if (this.activity.isBurbleSearch) {
          this.activity.startSearchBurble();
        }
      }
      return;
    case FOLLOWING: 
      this.activity.part_main_top_bar.setVisibility(8);
      this.activity.part_other_top_bar.setVisibility(0);
      this.activity.text_title_other_top_bar.setText(this.activity.getString(2131493147));
      this.activity.btn_add_friend_or_chat.setVisibility(0);
      // The same button is shared with CHAT_LIST, so its listener is replaced on every switch;
      // NEWS_FEED and MY_BURBLES hide it instead.
      this.activity.btn_add_friend_or_chat.setOnClickListener(new MainActivity$19$2(this));
      this.activity.setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      // A new fragment is created on each switch, so no earlier list state is kept.
      this.activity.followingFragment = new FollowingFragment();
      this.activity.getFragmentManager().beginTransaction().replace(2131689733, this.activity.followingFragment, "followingFragment").commitAllowingStateLoss();
      return;
    case CHAT_LIST: 
      this.activity.part_main_top_bar.setVisibility(8);
      this.activity.part_other_top_bar.setVisibility(0);
      this.activity.text_title_other_top_bar.setText(this.activity.getString(2131493144));
      this.activity.btn_add_friend_or_chat.setVisibility(0);
      this.activity.btn_add_friend_or_chat.setOnClickListener(new MainActivity$19$3(this));
      this.activity.setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      this.activity.chatRoomListFragment = new ChatRoomListFragment();
      this.activity.getFragmentManager().beginTransaction().replace(2131689733, this.activity.chatRoomListFragment, "chatListFragment").commitAllowingStateLoss();
      return;
    case NEWS_FEED: 
      this.activity.part_main_top_bar.setVisibility(8);
      this.activity.part_other_top_bar.setVisibility(0);
      this.activity.text_title_other_top_bar.setText(this.activity.getString(2131493151));
      this.activity.btn_add_friend_or_chat.setVisibility(8);
      this.activity.setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      this.activity.burbleNewsFeedFragment = new BurbleNewsFeedFragment();
      this.activity.getFragmentManager().beginTransaction().replace(2131689733, this.activity.burbleNewsFeedFragment, "burbleNewsFeedFragment").commitAllowingStateLoss();
      return;
    case MY_BURBLES: 
      this.activity.part_main_top_bar.setVisibility(8);
      this.activity.part_other_top_bar.setVisibility(0);
      this.activity.text_title_other_top_bar.setText(this.activity.getString(2131493146));
      this.activity.btn_add_friend_or_chat.setVisibility(8);
      this.activity.setDrawerEnable(MainActivity.DrawerEnableStatus.LEFT_ENABLE);
      // The deleted burbles flag is used up here, so only the next MY_BURBLES switch opens the
      // deleted view.
      if (this.activity.isGoToDeletedBurbles)
      {
        this.activity.myBurblesFragment = MyBurblesFragment.newInstance(true);
        this.activity.isGoToDeletedBurbles = false;
      }
      else
      {
        this.activity.myBurblesFragment = new MyBurblesFragment();
      }
      this.activity.getFragmentManager().beginTransaction().replace(2131689733, this.activity.myBurblesFragment, "myBurblesFragment").commitAllowingStateLoss();
      // The tutorial check runs after the fragment transaction has been committed.
      this.activity.checkAndShowTutorialMyBurbles();
      return;
    }
  }
}
