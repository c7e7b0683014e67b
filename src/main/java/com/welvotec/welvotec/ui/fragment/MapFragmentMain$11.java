package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import rx.functions.Func3;

/**
 * Combines map state, own profile and position into the avatar to display.
 */
class MapFragmentMain$11
  implements Func3<MapModel.MapState, ProfileMyself, LatLng, Optional<Avatar>>
{
  final MapFragmentMain this$0;
  final User val$user;

  MapFragmentMain$11(MapFragmentMain fragment, User user)
  {
    this.this$0 = fragment;
    this.val$user = user;
  }

  /**
   * Every state other than Avatar yields absent, which makes the subscriber hide the avatar.
   */
  public Optional<Avatar> call(MapModel.MapState mapState, ProfileMyself myself, LatLng position)
  {
    Optional optional;
    // Only the avatar map state shows the own avatar
    switch (mapState)
    {
    case Avatar:
      optional = Optional.of(this.this$0.createMyAvatar(position, this.val$user, myself));
      break;
    default:
      optional = Optional.absent();
      break;
    }
    return optional;
  }
}
