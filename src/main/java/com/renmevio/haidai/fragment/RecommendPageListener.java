package com.renmevio.haidai.fragment;

import android.support.v4.view.ViewPager;

import com.renmevio.haidai.data.EmptyPageChangeListener;

class RecommendPageListener extends EmptyPageChangeListener {
    final RecommendFragment fragment;

    RecommendPageListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    // Called with the pager's scroll state; only the idle state lets the refresh layout take touches.
    @Override
    public void onPageScrollStateChanged(int state) {
        // While the banner is dragged or settling, the refresh layout is disabled so horizontal
        // swipes don't trigger pull-to-refresh.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            fragment.refreshLayout.requestDisallowInterceptTouchEvent(false);
            fragment.refreshLayout.setEnabled(true);
        } else {
            fragment.refreshLayout.requestDisallowInterceptTouchEvent(true);
            fragment.refreshLayout.setEnabled(false);
        }
    }
}
