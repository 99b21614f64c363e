/*
 * Caches the time, picture and portrait views used by both parties' picture rows in
 * ChatMessageAdapter.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class PictureHolder {
    TextView timeView;
    ImageView pictureView;
    CircleImageView headerView;
}
