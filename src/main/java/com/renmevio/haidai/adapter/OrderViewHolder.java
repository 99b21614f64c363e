/*
 * Holds the views of one order row, found once by OrderAdapter and kept in the row's tag so
 * recycled rows skip the lookups.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class OrderViewHolder {
	CircleImageView header;
	TextView carrierName;
	TextView state;
	ImageView thumbnail;
	TextView introduction;
	TextView buyPlace;
	TextView price;
	TextView number;
	TextView logisticsLocation;
	TextView leftButton;
	TextView rightButton;
}
