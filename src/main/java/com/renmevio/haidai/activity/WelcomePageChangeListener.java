/*
 * Watches the welcome pager's scroll state. When a drag on page index 3 goes straight to idle with
 * no settling phase, as when the user swipes against the end of the pager, it opens MainActivity
 * and finishes the welcome screen.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renmevio.haidai.data.EmptyPageChangeListener;

class WelcomePageChangeListener extends EmptyPageChangeListener {

    final WelcomeActivity activity;
    /**
     * Cleared when a drag starts and set when the pager settles. For example, the sequence
     * DRAGGING then IDLE on index 3 opens MainActivity, while DRAGGING, SETTLING, IDLE does not.
     * Setting it after the launch blocks a second one.
     */
    private boolean navigated = false;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                navigated = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                navigated = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (activity.viewPager.getCurrentItem() == 3 && !navigated) {
                    Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    activity.startActivity(intent);
                    navigated = true;
                    activity.finish();
                }
                break;
        }
    }
}
