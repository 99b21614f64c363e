/*
 * Stand-in for com.tonicartos.superslim.GridSLM (superslim, which Maven Central does not serve):
 * the grid section id and its layout params. The stand-in LayoutManager lays the grid out.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static final String ID = "grid";

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int columnWidth;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            return other instanceof LayoutParams ? (LayoutParams) other : new LayoutParams(other);
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
