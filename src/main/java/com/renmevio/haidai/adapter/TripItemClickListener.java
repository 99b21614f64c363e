/*
 * Reports a thumbnail click to the TripListAdapter's itemClickListener with the row position fixed
 * at construction.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class TripItemClickListener implements View.OnClickListener {
	private int position = -1;
	final TripListAdapter owner;

	TripItemClickListener(TripListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/*get one item clicked*/
	@Override
	public void onClick(View v) {
		// A position of -1 is never forwarded.
		if (this.position == -1) return;
		if (owner.itemClickListener != null) {
			this.owner.itemClickListener.onItemClick(v, this.position);
		}
	}
}
