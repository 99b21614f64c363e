/*
 * Caches the five views of an evaluation row, so EvaluationAdapter binds them without repeated
 * lookups.
 */
package com.renmevio.haidai.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class EvaluationHolder {
    CircleImageView headerView;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    RatingBar ratingBar;
}
