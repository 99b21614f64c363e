package com.renmevio.haidai.fragment;

import com.renmevio.haidai.data.EmptyPageChangeListener;

class RecommendPageListener extends EmptyPageChangeListener {
    final RecommendFragment fragment;

    RecommendPageListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    // Called with the pager's scroll state; only the idle state (0) lets the refresh layout take touches.
    @Override
    public void onPageScrollStateChanged(int state) {
        // While the banner is dragged or settling, the refresh layout is disabled so horizontal
        // swipes don't trigger pull-to-refresh.
        if (state == 0) {
            fragment.refreshLayout.requestDisallowInterceptTouchEvent(false);
            fragment.refreshLayout.setEnabled(true);
        } else {
            fragment.refreshLayout.requestDisallowInterceptTouchEvent(true);
            fragment.refreshLayout.setEnabled(false);
        }
    }
}
