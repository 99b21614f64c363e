package com.renmevio.haidai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.hb.views.PinnedSectionListAdapter;

/**
 * LoadMoreListView whose section rows (the adapter's isItemPinned) stay at the top while the rows
 * under them scroll by: a copy of the section above the first visible row is drawn over the list,
 * pushed up by the next section, and takes the touches that land on it.
 */
public class PinnedSectionLoadMoreListView extends LoadMoreListView {

	private View pinnedView;
	/**
	 * -1 means no copy. While the top section keeps this position, the view made for it is reused
	 * instead of being made again.
	 */
	private int pinnedPosition = -1;
	/**
	 * This is the copy's top in the list's own coordinates. It equals the top padding at rest and
	 * goes lower, even negative, while the next section pushes the copy up.
	 */
	private int pinnedTop;
	/**
	 * This is decided on ACTION_DOWN and kept for the whole gesture, so a drag that starts on the
	 * copy never scrolls the list.
	 */
	private boolean touchingPinned;

	public PinnedSectionLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The caller's scroll listener, told of every scroll besides the paging and pinning.
	 */
	public void setAdditionalOnScrollListener(OnScrollListener listener) {
		setOnScrollListener(listener);
	}

	/**
	 * The adapter comes wrapped in HeaderViewListAdapter once the list has header or footer views.
	 * This returns null when the adapter has no pinned rows, and then no copy is drawn.
	 */
	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		PinnedSectionListAdapter adapter = pinnedAdapter();
		// This is the adapter position of the first visible row. It is negative while header rows
		// are at the top, and then no section is found.
		int first = firstVisibleItem - getHeaderViewsCount();
		int section = -1;
		// This walks back to the nearest section at or above the first row. It is capped at the
		// last adapter row because a footer row lies past the count. With no adapter it starts at
		// -1, so the loop never touches the null adapter.
		for (int i = Math.min(first, adapter == null ? -1 : adapter.getCount() - 1); i >= 0; i--) {
			if (adapter.isItemPinned(i)) {
				section = i;
				break;
			}
		}
		// A section that is still wholly in view needs no copy.
		if (section < 0 || section == first && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop()) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			// Passing a null convertView asks for a new view, so the copy is never one of the rows
			// the list itself shows.
			pinnedView = adapter.getView(section, null, this);
			pinnedPosition = section;
		}
		// The copy takes the list's inner width exactly and its own natural height.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		pinnedTop = getPaddingTop();
		// The next section pushes the copy up as it arrives.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = first + i;
			if (position >= 0 && position < adapter.getCount() && adapter.isItemPinned(position)) {
				// For example, with a copy 40 px high and the next section's row top at 25,
				// pinnedTop becomes -15, so the copy's bottom meets that row.
				pinnedTop = Math.min(pinnedTop, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The copy is drawn after the rows so that it lies over them.
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), pinnedTop);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// The section may show other data now; the next scroll pass makes a fresh copy.
		pinnedView = null;
	}

	/**
	 * A tap on the copy clicks the clickable view under it; the copy is not in the window, so it
	 * gets no touch events of its own.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchingPinned = pinnedView != null && ev.getY() >= pinnedTop
					&& ev.getY() < pinnedTop + pinnedView.getHeight();
		}
		if (!touchingPinned) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			// The touch point is moved into the copy's coordinates, in the same way as the
			// translation used in dispatchDraw.
			View hit = clickableAt(pinnedView, ev.getX() - getPaddingLeft(), ev.getY() - pinnedTop);
			if (hit != null) {
				hit.performClick();
			}
		}
		// Returning true takes every event of the gesture away from the list.
		touchingPinned = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		return true;
	}

	private static View clickableAt(View view, float x, float y) {
		// Children are tried last to first, so the child drawn on top wins. A view that is not a
		// group starts at -1 and only tests itself. The deepest clickable view wins; otherwise the
		// view itself if it is clickable, else null.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				View hit = clickableAt(child, x - child.getLeft(), y - child.getTop());
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() ? view : null;
	}
}
