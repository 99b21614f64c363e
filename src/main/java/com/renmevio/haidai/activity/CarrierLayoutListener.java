/*
 * Computes once how far the carrier header can scroll before the 74dp title bar covers it, and
 * stores the result in the activity's scrollOffset.
 */
package com.renmevio.haidai.activity;

import android.view.ViewTreeObserver;

class CarrierLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CarrierActivity activity;

    CarrierLayoutListener(CarrierActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onGlobalLayout() {
        int measuredHeight = activity.headerView.getMeasuredHeight();
        // The listener removes itself on the first callback, so only the first measured height is
        // used.
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // 头部可滚动距离：头部高度减去 74dp 的标题栏高度
        float actionBarHeightDp = 74.0f;
        float screenDensity = activity.getResources().getDisplayMetrics().density;
        // Example: a header of 400 px at density 2 gives 400 - 148 - 0.5 = 251.5, which is cast
        // down to 251.
        activity.scrollOffset = (int) (measuredHeight - actionBarHeightDp * screenDensity - 0.5f);
    }
}
