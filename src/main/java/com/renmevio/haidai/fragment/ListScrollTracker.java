/*
 * Turns list scroll events into a running pixel offset for CarrierListFragment's title alpha. A
 * touch scroll records the first visible child as a baseline. Each onScroll while scrolling adds
 * how far that child moved to scrollOffset, and the idle state stops tracking.
 */
package com.renmevio.haidai.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.renmevio.haidai.activity.MainActivity;

class ListScrollTracker implements AbsListView.OnScrollListener{
	final CarrierListFragment fragment;
	private int lastFirstVisible;
	private int lastTop;
	private int lastBottom;
	private int lastChildHeight;
	private boolean scrolling;
	
	ListScrollTracker(CarrierListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount != 0 && scrolling) {
			int top, bottom, distance, childHeight;//top/bottom/distance(相反数)向下滚为负，向上滚为正。
			View child = view.getChildAt(0);
			top = child.getTop();
			bottom = child.getBottom();
			childHeight = child.getHeight();
			// When the first visible item advances, the new first child is taken to start where
			// the old one ended. lastTop -80 and height 100 give 20, and a new top of -10 then
			// gives a distance of -30.
			if (firstVisibleItem > lastFirstVisible) {//下一条(几)
				lastTop += lastChildHeight;//上下滚+childHeight
				distance = top - lastTop;
			} else if(firstVisibleItem < lastFirstVisible){//上一条(几)
				// Going back, the new first child is taken to end where the old one began, so the
				// old child's height is taken off lastBottom.
				lastBottom -= lastChildHeight;
				distance = bottom - lastBottom;
			} else {//仍是同一条，按bottom变化计算
				distance = bottom - lastBottom;
			}
			fragment.scrollOffset += distance;//累加滚动距离
			if (fragment.attached) {
				((MainActivity) fragment.getActivity()).updateTitleAlpha(fragment.scrollOffset);
			}
			
			lastTop = top;
			lastBottom = bottom;
			lastChildHeight = childHeight;
			lastFirstVisible = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no rows there is no first child to read as a baseline.
		if (view.getCount() == 0) {
			return;
		}
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:
			View child = view.getChildAt(0);
			lastFirstVisible = view.getFirstVisiblePosition();
			lastTop = child.getTop();
			lastBottom = child.getBottom();
			lastChildHeight = child.getHeight();
			scrolling = true;
			break;
		case SCROLL_STATE_IDLE:
			scrolling = false;
		// A fling leaves scrolling true, so movement after the finger lifts is still counted.
		default:
			break;
		}
	}
}
