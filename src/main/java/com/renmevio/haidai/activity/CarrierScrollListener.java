/*
 * Turns the drag distance of the carrier list into headerAlpha on the activity. That value sets
 * the toolbar background's opacity, the inverse opacity of the back and share button backgrounds,
 * and the toolbar shadow. onScrollStateChanged records the first row's geometry when a drag
 * starts, and onScroll then adds up pixel deltas between callbacks.
 */
package com.renmevio.haidai.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.renmevio.haidai.R;

/** 根据列表的滚动距离调整标题栏及按钮背景的透明度 */
class CarrierScrollListener implements AbsListView.OnScrollListener {

    final CarrierActivity activity;

    private boolean touchScrolling;
    private int lastFirstVisibleItem;
    private int lastChildTop;
    private int lastChildBottom;
    private int lastChildHeight;
    private int totalScrollOffset;

    CarrierScrollListener(CarrierActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // Updates run only between the start of a touch drag and the next idle state, so a fling
        // after the drag is still tracked.
        if (totalItemCount == 0 || !touchScrolling) {
            return;
        }
        View firstChild = view.getChildAt(0);
        int childTop = firstChild.getTop();
        int childBottom = firstChild.getBottom();
        int childHeight = firstChild.getHeight();
        int dy;
        // If the first visible position goes up, the new first row sat right below the old one, so
        // its earlier top was the old top plus the old height. If the position goes down, the new
        // row sat above, so its earlier bottom was the old bottom minus the old height.
        if (firstVisibleItem > lastFirstVisibleItem) {
            lastChildTop += lastChildHeight;
            dy = childTop - lastChildTop;
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            lastChildBottom -= lastChildHeight;
            dy = childBottom - lastChildBottom;
        } else {
            dy = childBottom - lastChildBottom;
        }
        totalScrollOffset += dy;
        int logicOffset = activity.scrollStartOffset + totalScrollOffset;
        // The value is clamped to 0..scrollOffset and forced to 0 once row 0 leaves the screen.
        // Example: with scrollOffset 200 and a drag that starts at alpha 0, scrollStartOffset is
        // 200. Moving the content up 50 px gives logicOffset 150 and headerAlpha 0.25, so the
        // toolbar alpha is 63 and the button alpha is 191.
        if (logicOffset < 0 || firstVisibleItem > 0) {
            logicOffset = 0;
        } else if (logicOffset > activity.scrollOffset) {
            logicOffset = activity.scrollOffset;
        }
        activity.headerAlpha = (activity.scrollOffset - logicOffset) / (activity.scrollOffset * 1.0f);
        Drawable background = activity.toolbar.getBackground();
        background.setAlpha((int)(activity.headerAlpha * 255));
        activity.toolbar.setBackgroundDrawable(background);
        Drawable buttonBg = activity.getResources().getDrawable(R.drawable.ab_button_bg);
        buttonBg.setAlpha((int)((1.0f - activity.headerAlpha) * 255));
        activity.backButton.setBackgroundDrawable(buttonBg);
        activity.shareButton.setBackgroundDrawable(buttonBg);
        activity.toolbarShadow.setAlpha(activity.headerAlpha);

        lastChildTop = childTop;
        lastChildBottom = childBottom;
        lastChildHeight = childHeight;
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An empty list has no first child to read, so state changes are ignored.
        if (view.getCount() == 0) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                touchScrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                View firstChild = view.getChildAt(0);
                lastFirstVisibleItem = view.getFirstVisiblePosition();
                lastChildTop = firstChild.getTop();
                lastChildBottom = firstChild.getBottom();
                lastChildHeight = firstChild.getHeight();
                touchScrolling = true;
                totalScrollOffset = 0;
                // Starts the new drag from the current alpha, so the header does not jump; for
                // example, alpha 0.25 with scrollOffset 200 gives 150.
                activity.scrollStartOffset = (int) ((1.0f - activity.headerAlpha) * activity.scrollOffset);
                break;
        }
    }
}
