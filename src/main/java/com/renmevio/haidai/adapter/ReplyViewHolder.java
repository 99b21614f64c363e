/*
 * Caches the title, content and time views of a reply row.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

class ReplyViewHolder {
    TextView titleView;
    TextView contentView;
    TextView timeView;
}
