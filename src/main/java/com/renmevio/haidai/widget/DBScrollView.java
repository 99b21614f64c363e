/*
 * ScrollView that forwards each scroll change to one optional listener, passing only the new
 * vertical offset.
 */
package com.renmevio.haidai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DBScrollView extends ScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public DBScrollView(Context context) {
        super(context);
    }

    public DBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DBScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DBScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The horizontal and previous positions are dropped, and nothing happens while no listener
        // is set.
        if (onScrollChangedListener != null)
            onScrollChangedListener.onScrollChanged(t);
    }

    /**
     * A new listener replaces the old one, and null stops the callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }
}
