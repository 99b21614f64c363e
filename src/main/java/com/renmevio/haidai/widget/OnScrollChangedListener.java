package com.renmevio.haidai.widget;

/**
 * Notified with the index that has just become current.
 */
public interface OnScrollChangedListener {
	void onIndexChanged(int index);
}
