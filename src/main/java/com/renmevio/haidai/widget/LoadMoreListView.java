package com.renmevio.haidai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its LoadMoreListener for the next page when its last row comes into view,
 * with a footer spinner while the page loads. It asks once per row count, so a page that adds no
 * rows ends the paging; a later refresh that changes the count starts it again.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private LoadMoreListener loadMoreListener;
	/**
	 * The caller's scroll listener; this view keeps the list's own slot for itself.
	 */
	private OnScrollListener scrollListener;
	private View footer;
	/**
	 * Row count (headers and footer included) when the last page was asked for.
	 */
	private int requestedCount = -1;
	/**
	 * -1 means no page has reported yet, so asking is allowed.
	 */
	private int loadedCount = -1;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.CENTER);
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		footerLayout.addView(footer);
		addFooterView(footerLayout, null, false);
		// The override below stores a caller's listener instead, so this call is the only way to
		// reach the list's own slot.
		super.setOnScrollListener(this);
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Rows the last page brought; 0 stops asking until a page brings rows again.
	 */
	public void setLoadedCount(int count) {
		loadedCount = count;
	}

	public void setLoadMoreFinished() {
		footer.setVisibility(View.GONE);
	}

	/**
	 * Hides the spinner and lets the same row count ask again.
	 */
	public void setLoadMoreFailed() {
		footer.setVisibility(View.GONE);
		// Without this reset, the unchanged row count would never ask again.
		requestedCount = -1;
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// Any data change hides the spinner. requestedCount is kept, so the same count does not
		// ask twice.
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Headers and the footer alone never ask for a page.
		if (loadMoreListener != null && loadedCount != 0 && totalItemCount != requestedCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: 20 rows plus the footer is 21. The view asks once at 21 and asks again only
			// when the count changes or after setLoadMoreFailed.
			requestedCount = totalItemCount;
			footer.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
