package com.renmevio.haidai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above its items. Each header sits in a HeaderGridContainer
 * in the first cell of its own row (HeaderGridAdapter fills the rest of the row with empty cells),
 * so the positions given to the item listeners count those cells too.
 */
public class HeaderGridView extends GridView {

	/**
	 * The three lists run in parallel, indexed by header number.
	 */
	final ArrayList<View> headers = new ArrayList<View>();
	final ArrayList<Object> headerData = new ArrayList<Object>();
	final ArrayList<Boolean> headerSelectable = new ArrayList<Boolean>();
	private HeaderGridAdapter headerAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a header row; add the headers before setAdapter.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		HeaderGridContainer container = new HeaderGridContainer(this, getContext());
		container.addView(v);
		headers.add(container);
		headerData.add(data);
		headerSelectable.add(isSelectable);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the adapter is passed on unwrapped, and headerAdapter stays null.
		headerAdapter = headers.isEmpty() ? null : new HeaderGridAdapter(this, adapter);
		super.setAdapter(headerAdapter != null ? headerAdapter : adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known after measuring; a header row is that many cells long.
		int columns = Math.max(1, getNumColumns());
		if (headerAdapter != null && headerAdapter.columns != columns) {
			headerAdapter.columns = columns;
			// Only a change in the count notifies, so measuring does not loop.
			headerAdapter.notifyDataSetChanged();
		}
	}
}
