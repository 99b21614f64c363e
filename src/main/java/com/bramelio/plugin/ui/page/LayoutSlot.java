/*
 * Pairs a header layout with the LinearLayout.LayoutParams used when BasePage adds it to its
 * LinearLayout header.
 */
package com.bramelio.plugin.ui.page;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** 保存不同的 页眉logo Layout */
public final class LayoutSlot {
    RelativeLayout          layout = null;
    LinearLayout.LayoutParams params = null;
    
    public LayoutSlot(RelativeLayout comp,
            LinearLayout.LayoutParams p) {
        layout = comp;
        params = p;
    }
}
