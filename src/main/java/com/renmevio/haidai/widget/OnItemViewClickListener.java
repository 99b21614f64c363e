package com.renmevio.haidai.widget;

import android.view.View;

/**
 * Notified with the clicked view and the position of its row.
 */
public interface OnItemViewClickListener {
	void onItemClick(View v, int position);
}
