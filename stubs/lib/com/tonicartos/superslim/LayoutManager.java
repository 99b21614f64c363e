/*
 * Stand-in for com.tonicartos.superslim.LayoutManager (superslim, which Maven Central does not
 * serve), for the RecyclerView stand-in. A section is a header, the item whose position is the
 * section's first position, shown as a full-width row, followed by the section's items: in rows of
 * columns when they carry GridSLM params with a column width, else one per row. Headers are always
 * inline; they do not stick.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LayoutManager extends RecyclerView.LayoutManager {

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected int layoutChildren(RecyclerView parent, int width, boolean place) {
        int top = 0;
        int count = parent.getChildCount();
        for (int i = 0; i < count; ) {
            LayoutParams lp = (LayoutParams) parent.getChildAt(i).getLayoutParams();
            int columns = 1;
            if (lp.firstPosition != i && GridSLM.ID.equals(lp.slm) && lp instanceof GridSLM.LayoutParams
                    && ((GridSLM.LayoutParams) lp).columnWidth > 0) {
                columns = Math.max(1, width / ((GridSLM.LayoutParams) lp).columnWidth);
            }
            int cell = width / columns;
            int rowHeight = 0;
            // A row ends when it is full, or at a header or an item of another section.
            for (int c = 0; c < columns && i < count; c++, i++) {
                LayoutParams next = (LayoutParams) parent.getChildAt(i).getLayoutParams();
                if (c > 0 && (next.firstPosition != lp.firstPosition || next.firstPosition == i)) break;
                rowHeight = Math.max(rowHeight, measureChild(parent, i, cell));
                if (place) layoutChild(parent, i, c * cell, top);
            }
            top += rowHeight;
        }
        return top;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * Never read here; superslim uses headerDisplay and the margin flags for sticky and margin
         * headers.
         */
        public int headerDisplay;
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        String slm;
        /**
         * An unset value gives 0 here; superslim throws for a missing first position.
         */
        int firstPosition;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setSlm(String slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
