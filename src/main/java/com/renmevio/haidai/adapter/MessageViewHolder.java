/*
 * Caches the views of a top-level message row, found once when
 * LeaveMessageAdapter.buildMessageView inflates it.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class MessageViewHolder {
    CircleImageView avatar;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    ImageView newMessageBadge;
}
