/*
 * Caches the views of a row holding two items side by side, each with a container, photo, label
 * and price.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.TextView;

import com.renmevio.haidai.widget.ScaleImageView;

/**
 * 两个条目的holder
 */
class DoubleItemHolder {
	View container;
	ScaleImageView photo1;
	TextView label1;
	TextView price1;

	View container2;
	ScaleImageView photo2;
	TextView label2;
	TextView price2;
}
