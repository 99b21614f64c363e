/*
 * Caches the time, text and portrait views used by both parties' text rows in ChatMessageAdapter.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

import com.renmevio.haidai.widget.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

class TextHolder {
    TextView timeView;
    EmojiconTextView messageView;
    CircleImageView headerView;
}
