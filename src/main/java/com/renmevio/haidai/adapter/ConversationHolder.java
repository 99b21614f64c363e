/*
 * Caches one message row's avatar, title, preview, time and unread icon views for reuse.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ConversationHolder {
	CircleImageView header;
	TextView title;
	TextView content;
	TextView time;
	ImageView newMessageIcon;
}
