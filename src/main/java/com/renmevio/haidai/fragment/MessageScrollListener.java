/*
 * Turns list scrolling into a running pixel offset in MessageFragment.scrollOffset, and pushes it
 * to MainActivity's title alpha while the fragment is visible. A touch scroll records the first
 * visible child's position, top, bottom and height as a baseline. Every later onScroll, until the
 * list goes idle, adds how far that child moved and stores a new baseline. Scrolling further down
 * the list adds negative values.
 */
package com.renmevio.haidai.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.renmevio.haidai.activity.MainActivity;

class MessageScrollListener implements AbsListView.OnScrollListener {
	private boolean scrolling;
	final MessageFragment fragment;

	private int lastFirstVisibleItem;
	private int lastChildHeight;
	private int offsetTop;
	private int offsetBottom;

	MessageScrollListener(final MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(final AbsListView absListView,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// An empty list has no child to measure.
		if (totalItemCount == 0)
			return;
		int scrollY;
		if (scrolling) {
			final View firstChild = absListView.getChildAt(0);
			final int absoluteTop = firstChild.getTop();
			final int absoluteBottom = firstChild.getBottom();
			final int height = firstChild.getHeight();
			// When the first visible position grows, the old first child has left, so its recorded
			// height moves the baseline to where the next child's top was. Example: an old top of
			// -90 with height 100 gives 10, and a new top of 5 gives scrollY -5.
			if (firstVisibleItem > lastFirstVisibleItem) {
				offsetTop += lastChildHeight;
				scrollY = absoluteTop - offsetTop;
			} else {
				if (firstVisibleItem < lastFirstVisibleItem) {
					offsetBottom -= lastChildHeight;
					scrollY = absoluteBottom - offsetBottom;
				} else {
					// When the same child is still first, the change in its bottom edge is the
					// distance moved; a bottom going from 200 to 180 gives -20.
					scrollY = absoluteBottom - offsetBottom;
				}
			}
			fragment.scrollOffset += scrollY;
			if (fragment.visible)
				((MainActivity) fragment.getActivity()).updateTitleAlpha(fragment.scrollOffset);
			offsetTop = absoluteTop;
			offsetBottom = absoluteBottom;
			lastChildHeight = height;
			lastFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView,
			final int scrollState) {
		if (absListView.getCount() == 0)
			return;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			final View firstChild = absListView.getChildAt(0);
			// The baseline is taken only at touch scroll, not at settling, so a fling keeps
			// measuring against the last onScroll values.
			lastFirstVisibleItem = absListView.getFirstVisiblePosition();
			offsetTop = firstChild.getTop();
			offsetBottom = firstChild.getBottom();
			lastChildHeight = firstChild.getHeight();
			scrolling = true;
			break;
		}
	}
}
