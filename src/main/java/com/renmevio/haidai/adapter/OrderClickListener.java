/*
 * Forwards a click on an order row's left or right button to the adapter's listener with the row
 * position, reading the listener at click time.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class OrderClickListener implements View.OnClickListener {

	final OrderAdapter adapter;
	private int position = -1;

	OrderClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(v, position);
		}
	}

}
