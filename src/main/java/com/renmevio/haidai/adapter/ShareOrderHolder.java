/*
 * Keeps one share-order row's avatar and four text views for reuse across binds.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ShareOrderHolder {
    CircleImageView avatar;
    TextView name;
    TextView tripTime;
    TextView cost;
    TextView handPrice;
}
