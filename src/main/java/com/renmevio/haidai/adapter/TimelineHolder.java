package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Plain view cache for a trip timeline row; fields are filled by the caller.
 */
class TimelineHolder {
	/**
	 * Package-private fields, set and read directly by code in this package.
	 */
	View divider;
	TextView title;
	TextView subtitle;
	TextView detail;
}
