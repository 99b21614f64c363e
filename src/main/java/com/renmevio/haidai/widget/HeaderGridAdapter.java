/*
 * Wraps a list adapter so that a grid shows header rows before the wrapped items, reading the
 * header views, their data and their selectable flags from the owning HeaderGridView's parallel
 * lists by header index. Each header takes a whole row of columns cells: the header itself in the
 * first cell, invisible filler cells after it. Every position below headerCells() is a header
 * cell, and every later position is shifted down by that count into the wrapped adapter. For
 * example, with 2 headers and 3 columns there are 6 header cells, position 4 is a filler in header
 * 1's row, and position 7 is wrapped item 1. The owner sets columns after measuring and notifies,
 * which makes the grid re-ask for the count and the views.
 */
package com.renmevio.haidai.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * HeaderGridView's adapter: the header rows' cells first (the header in the first cell, empty
 * cells of its height after it), then the wrapped adapter's items.
 */
class HeaderGridAdapter extends BaseAdapter implements WrapperListAdapter {

	final HeaderGridView owner;
	final ListAdapter adapter;
	/**
	 * Starts at 1 so the modulo and the division in the header branches work before the owner
	 * first measures.
	 */
	int columns = 1;

	HeaderGridAdapter(HeaderGridView owner, ListAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	private int headerCells() {
		return owner.headers.size() * columns;
	}

	@Override
	public int getCount() {
		return headerCells() + (adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public Object getItem(int position) {
		if (position < headerCells()) {
			return position % columns == 0 ? owner.headerData.get(position / columns) : null;
		}
		return adapter.getItem(position - headerCells());
	}

	@Override
	public long getItemId(int position) {
		return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position < headerCells()) {
			// Filler cells are never enabled, so only the cell that holds the header can be
			// tapped, and only if its header was added as selectable.
			return position % columns == 0 && owner.headerSelectable.get(position / columns);
		}
		return adapter.isEnabled(position - headerCells());
	}

	@Override
	public boolean hasStableIds() {
		return adapter != null && adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter == null ? 1 : adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Header cells are never recycled.
		return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
				: adapter.getItemViewType(position - headerCells());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= headerCells()) {
			return adapter.getView(position - headerCells(), convertView, parent);
		}
		View header = owner.headers.get(position / columns);
		if (position % columns == 0) {
			return header;
		}
		// A new filler is made on each call because header cells are never recycled; its minimum
		// height is the header's laid-out height, which is 0 until the header has been laid out.
		View empty = new View(parent.getContext());
		empty.setVisibility(View.INVISIBLE);
		empty.setMinimumHeight(header.getHeight());
		return empty;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The base class keeps the observer so that notifyDataSetChanged after a column change
		// reaches the grid, while the next call forwards changes made by the wrapped adapter.
		super.registerDataSetObserver(observer);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}
}
