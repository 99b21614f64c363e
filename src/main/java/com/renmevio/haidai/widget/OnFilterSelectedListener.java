/*
 * Callback that receives the chosen row position and its adapter item id as an int.
 */
package com.renmevio.haidai.widget;

public interface OnFilterSelectedListener {
	void onSelected(int index, int itemId);
}
