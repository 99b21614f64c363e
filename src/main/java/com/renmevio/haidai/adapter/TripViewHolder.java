/*
 * Caches the views of one trip row so TripListAdapter.getView looks them up only when a row is
 * first inflated; recycled rows carry it as their tag.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.TextView;

import com.renmevio.haidai.widget.ScaleImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 行程列表中使用ViewHolder优化的类
 */
class TripViewHolder {
    TextView title;
    TextView time;

    TextView description;

    ScaleImageView thumbnail1;
    ScaleImageView thumbnail2;
    ScaleImageView thumbnail3;

    TextView price1;
    TextView price2;
    TextView price3;

    View carrierLayout;
    CircleImageView avatar;
    TextView userName;
    TextView emptyPosition;
    TextView signature;
}
