/*
 * Caches a recommendation row's thumbnail, texts and like counter for view recycling.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendViewHolder {
	ImageView thumbnail;
	TextView title;
	TextView time;
	TextView summary;
	TextView price;
	TextView likeCount;
}
