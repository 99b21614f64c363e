/*
 * Forwards a click to the owning CarrierAdapter's listener with the row position captured at
 * construction; nothing happens while that listener is null.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	private int position = -1;
	final CarrierAdapter owner;

	ItemClickListener(CarrierAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/*get one item clicked*/
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			this.owner.listener.onItemClick(v, this.position);
		}
	}
}
