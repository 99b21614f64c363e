/*
 * Callback that receives the dialog, the text view of the tapped option and that option's index.
 */
package com.renmevio.haidai.widget;

import android.widget.TextView;

public interface OnOptionClickListener {
	void onItemClick(OptionDialog dialog, TextView itemView, int itemIndex);
}
