package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import rx.Subscriber;

/**
 * Shows or hides the user's own avatar. An absent Optional means the current map state does not
 * show it.
 */
class MapFragmentMain$10 extends Subscriber<Optional<Avatar>>
{
  final MapFragmentMain this$0;

  MapFragmentMain$10(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$0.TAG, throwable);
  }

  public void onNext(Optional<Avatar> avatar)
  {
    if (avatar.isPresent())
      this.this$0.showMyRealAvatar((Avatar)avatar.get(), false);
    else
      this.this$0.hideMyRealAvatar();
  }
}
