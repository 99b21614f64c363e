/*
 * Holds grid header content in a FrameLayout that takes its width from the owning grid, so the
 * content fills the space between the grid's left and right padding.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose width is measured as the grid's width minus its horizontal padding.
 */
class HeaderGridContainer extends FrameLayout {
    final HeaderGridView owner;

    public HeaderGridContainer(HeaderGridView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the incoming measure mode but replaces the size. e.g. a grid 720 wide with 16
        // padding on each side gives 688. The owner must already have been measured.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                owner.getMeasuredWidth() - owner.getPaddingLeft() - owner.getPaddingRight(),
                View.MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
