/*
 * Plain view cache for a row showing two text views.
 */
package com.renmevio.haidai.adapter;

import android.widget.TextView;

class TwoTextHolder {
    TextView first;
    TextView second;
}
