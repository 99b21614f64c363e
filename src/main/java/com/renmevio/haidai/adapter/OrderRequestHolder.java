/*
 * Caches the views of an order-request chat row, including the accept and refuse buttons that
 * ChatMessageAdapter tags with positions.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

import com.renmevio.haidai.widget.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

class OrderRequestHolder {
    TextView timeView;
    CircleImageView headerView;
    EmojiconTextView messageView;
    TextView acceptView;
    TextView refuseView;
}
