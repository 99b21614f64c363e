/*
 * Fades the share order screen's toolbar as the list scrolls. During a scroll it adds up the pixel
 * movement of the top row across callbacks and adds that to the header height that was visible
 * when the drag began. The clamped result becomes scrollAlpha, which drives the toolbar
 * background, the back and share button backgrounds and the toolbar shadow.
 */
package com.renmevio.haidai.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.renmevio.haidai.R;

class ShareOrderScrollListener implements AbsListView.OnScrollListener {

    /**
     * Together with the next three fields, records the first visible row at the previous callback,
     * so movement can be measured even after the top row changes.
     */
    private int lastFirstPosition;

    private int lastItemHeight;

    private int lastTop;

    private int lastBottom;

    private int totalScrollOffset;

    /**
     * Set when a touch scroll starts and cleared only on idle, so a fling that follows still
     * updates the alpha.
     */
    private boolean scrolling;

    final ShareOrderActivity activity;

    ShareOrderScrollListener(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

        if (totalItemCount == 0) {
            return;
        }

        if (this.scrolling) {
            final View child = view.getChildAt(0);
            final int top = child.getTop();
            final int bottom = child.getBottom();
            final int height = child.getHeight();

            int change;
            // The old top row has left the view, and the new top row started just below it. For
            // example, old top −90 with height 100 placed the next row at 10; if that row is now
            // at −10, change is −20.
            if (firstVisibleItem > this.lastFirstPosition) {
                change = (top - (this.lastTop + this.lastItemHeight));
            } else if (firstVisibleItem < this.lastFirstPosition) {
                // A row has scrolled in above, so its bottom sits where the old top row's top now
                // is. For example, an old top of −5 and a new bottom of 15 give a change of 20.
                change = (bottom - (this.lastBottom - this.lastItemHeight));
            } else {
                change = bottom - this.lastBottom;
            }

            this.totalScrollOffset += change;

            // Example: introHeight 300, header fully shown (300) and a drag of −120 give 180, so
            // scrollAlpha = (300 − 180) / 300 = 0.4.
            int visibleHeight = this.totalScrollOffset + this.activity.visibleHeaderHeight;
            // Once any row past the first is at the top, the header counts as fully hidden
            // whatever the offset says.
            if ((visibleHeight < 0) || (firstVisibleItem > 0)) {
                visibleHeight = 0;
            } else if (visibleHeight > this.activity.introHeight) {
                visibleHeight = this.activity.introHeight;
            }

            // The toolbar becomes opaque as the header scrolls out of view,
            // while the button backgrounds fade out in step.
            this.activity.scrollAlpha = (this.activity.introHeight - visibleHeight) /
                    (this.activity.introHeight * 1.0f);

            final Drawable bgDrawable = this.activity.toolbarLayout.getBackground();
            bgDrawable.setAlpha((int) (255 * this.activity.scrollAlpha));
            this.activity.toolbarLayout.setBackgroundDrawable(bgDrawable);

            final Drawable buttonBgDrawable = this.activity.getResources().getDrawable(
                    R.drawable.ab_button_bg);
            buttonBgDrawable.setAlpha((int) (255 * (1 - this.activity.scrollAlpha)));
            this.activity.backButton.setBackgroundDrawable(buttonBgDrawable);
            this.activity.shareButton.setBackgroundDrawable(buttonBgDrawable);

            this.activity.toolbarShadow.setAlpha(this.activity.scrollAlpha);

            this.lastTop = top;
            this.lastBottom = bottom;
            this.lastItemHeight = height;
            this.lastFirstPosition = firstVisibleItem;
        }

    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // An empty list has no child at index 0 to read, so state changes are ignored.
        if (view.getCount() == 0) {
            return;
        }

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.scrolling = false;

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                final View child = view.getChildAt(0);
                this.lastFirstPosition = view.getFirstVisiblePosition();
                this.lastTop = child.getTop();
                this.lastBottom = child.getBottom();
                this.lastItemHeight = child.getHeight();
                this.scrolling = true;

                this.totalScrollOffset = 0;
                // Converts the current alpha back into a visible header height, so the next drag
                // starts where the last one left the toolbar; introHeight 300 and alpha 0.4 give
                // 180.
                this.activity.visibleHeaderHeight = (int) (this.activity.introHeight *
                        (1 - this.activity.scrollAlpha));
                break;
        }
    }

}
