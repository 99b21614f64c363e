package com.renmevio.haidai.activity;

import android.content.Intent;

import com.renmevio.haidai.data.EmptyPageChangeListener;

/**
 * On the welcome pager, an overscroll past the last page leads into the main screen.
 */
class WelcomePageChangeListener extends EmptyPageChangeListener {

    final WelcomeActivity activity;
    private boolean navigated = false;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The values 1, 2 and 0 are the pager's dragging, settling and idle states.
     */
    @Override public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 1:
                navigated = false;
                break;
            case 2:
                navigated = true;
                break;
            case 0:
                // Going idle on page index 3 with no settle since the drag means the user pushed
                // past the last page. The flag stops a second launch.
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
