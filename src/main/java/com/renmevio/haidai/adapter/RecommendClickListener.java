/*
 * Forwards a tap on a recommendation row's like counter to the adapter's listener with the row
 * position; the listener is read at click time.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {

	final RecommendAdapter adapter;
	final int position;

	RecommendClickListener(RecommendAdapter adapter, int position) {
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
