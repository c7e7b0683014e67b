package com.welvotec.welvotec.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

// 첫 터치가 발생하였는지 확인한다. 첫 터치가 발생해야 true 로 하여 커멘트 입력선이 보일 수 있게 한다.
class BurbleDetailViewFragment$11 implements View.OnTouchListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$11(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The flag stays true after the first touch, and the detector overlay is removed so it
        // never intercepts again.
        fragment.gotFirstTouch = true;
        fragment.part_touch_detector.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the underlying views still get their
        // click.
        return false;     // false 이 경우 onClick 이벤트도 연이어 발생한다.
    }
}
