/*
 * Holds one logistics row's location and time texts and three thumbnail views for reuse.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

import com.renmevio.haidai.widget.ScaleImageView;

class LogisticsViewHolder {
	TextView location;
	TextView time;
	ScaleImageView thumbnail1;
	ScaleImageView thumbnail2;
	ScaleImageView thumbnail3;
}
