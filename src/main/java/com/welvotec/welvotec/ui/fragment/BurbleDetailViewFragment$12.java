package com.welvotec.welvotec.ui.fragment;

import android.widget.AbsListView;

class BurbleDetailViewFragment$12 implements AbsListView.OnScrollListener {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$12(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True also when every row fits on screen, e.g. first 0, visible 5, total 5.
        fragment.isLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);

        // 스크롤 위치를 구하고 비율로 바꾸어서 디테일 뷰와 상단도구모음 알파값을 계산한다.(트랜스페이드 상태임)
        int scrollY = fragment.getListScrollY();
        // Alpha is the scroll distance as a fraction of the gap between two dimensions, so it
        // passes 1 once the scroll exceeds that gap; nothing clamps it here.
        float alpha = (float) scrollY / (fragment.getResources().getDimension(2131361825) - fragment.getResources().getDimension(2131361914));
        // Positive when scrolling down since the previous callback, negative when scrolling up.
        int newScrollDirection = scrollY - fragment.scrollY_old;

        // 스크롤 끝까지 보일 경우 코멘트입력선 보이기
        if (fragment.isLastItemVisible) {
            fragment.showCreateCommentLine();
        } else {
            // The ±2 pixel dead zone keeps small jitters from toggling the comment line.
            if (newScrollDirection > 2) {// 스크롤 내릴 경우 코멘트 입력선 숨기기
                fragment.hideCreateCommentLine();
            } else if (newScrollDirection < -2) {// 스크롤 올릴 경우 코멘트 입력선 보이기
                fragment.showCreateCommentLine();
            }
        }

        // 전환되는 객체들의 알파값 조정
        fragment.part_top_bar_background.setAlpha(alpha);
        // Each emotion icon fades out exactly as its white twin fades in, so the pair always sums
        // to full opacity.
        fragment.img_back_emotion.setAlpha(1 - alpha);
        fragment.img_back_white.setAlpha(alpha);
        fragment.img_show_linked_burble_emotion.setAlpha(1 - alpha);
        fragment.img_show_linked_burble_white.setAlpha(alpha);
        fragment.img_share_emotion.setAlpha(1 - alpha);
        fragment.img_share_white.setAlpha(alpha);
        fragment.text_title.setAlpha(alpha);

        // 지도 뷰페이저 액티비티의 지도 영역의 Y좌표를 설정한다. scrollY 는 양수값이므로 음의 부호를 붙여서 사용.
        fragment.burbleDetailViewPagerActivity.setMapPosition(-(scrollY / 2));

        // 최종 리스트 View의 스크롤 위치값을 보관한다.
        fragment.scrollY_old = scrollY;
    }
}
