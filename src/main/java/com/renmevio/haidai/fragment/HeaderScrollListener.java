/*
 * Tracks how far the recommend list has been scrolled while a drag is in progress and keeps the
 * running total in RecommendFragment.scrollOffset. onScrollStateChanged records the first visible
 * child as a baseline when dragging starts and stops tracking at idle. Each onScroll compares the
 * new first child with the previous one and adds the pixel difference. While the fragment is
 * visible, the total sets the host's title alpha.
 */
package com.renmevio.haidai.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.renmevio.haidai.activity.MainActivity;

class HeaderScrollListener implements AbsListView.OnScrollListener {
    /**
     * Geometry of the first visible child from the previous callback; onScroll rewrites these
     * after every update.
     */
    private int childHeight;
    private int childBottom;
    private int lastFirstVisible;
    private int childTop;
    private boolean scrolling;
    final RecommendFragment fragment;

    HeaderScrollListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips when the list is empty or no drag has set a baseline to compare against.
        if (totalItemCount != 0 && scrolling) {
            int distance;
            View firstChild = listView.getChildAt(0);
            int nowTop = firstChild.getTop();
            int nowBottom = firstChild.getBottom();
            int height = firstChild.getHeight();
            // The old top child scrolled off, so its top plus its height is where the new first
            // child used to start. Example: old top -90 and height 100 give 10; a new top of -10
            // gives distance -20.
            if (firstVisibleItem > lastFirstVisible) {
                this.childTop = (this.childHeight + this.childTop);
                distance = nowTop - this.childTop;
            } else if (firstVisibleItem < this.lastFirstVisible) {
                this.childBottom = (this.childBottom - this.childHeight);
                distance = nowBottom - this.childBottom;
            } else {
                // Same first child: the change in its bottom edge is the distance, for example
                // bottom 300 to 280 gives -20.
                distance = nowBottom - this.childBottom;
            }
            // Offsets accumulate, so dragging content upward makes the total more negative.
            fragment.scrollOffset = (distance + fragment.scrollOffset);
            if (fragment.visible) {
                ((MainActivity) fragment.getActivity()).updateTitleAlpha(fragment.scrollOffset);
            }
            this.childTop = nowTop;
            this.childBottom = nowBottom;
            this.childHeight = height;
            this.lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getCount() != 0)
            switch (scrollState) {
                // Any other state, including fling, returns without touching the flag, so tracking
                // keeps running until the list goes idle.
                default:
                    return;
                // Touch scroll: snapshot the top child as the baseline.
                case SCROLL_STATE_TOUCH_SCROLL:
                    View firstChild = view.getChildAt(0);
                    this.lastFirstVisible = view.getFirstVisiblePosition();
                    this.childTop = firstChild.getTop();
                    this.childBottom = firstChild.getBottom();
                    this.childHeight = firstChild.getHeight();
                    this.scrolling = true;
                    return;
                // Idle: stop tracking; flings after release are ignored.
                case SCROLL_STATE_IDLE:
                    this.scrolling = false;
            }
    }
}
