package com.renmevio.haidai.widget;

/**
 * Notified with the new vertical scroll offset.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int scrollY);
}
