/*
 * Paints divider strips around every child of a RecyclerView: one strip under each child and one
 * to its right, both in a single resource color and thickness. getItemOffsets reserves that same
 * thickness at each item's right and bottom edges, so the strips land in reserved space instead of
 * over the neighbouring items. onDraw runs the horizontal pass and then the vertical pass on every
 * draw.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renmevio.haidai.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private int dividerSize = 0;
	private Paint dividerPaint = new Paint();

	public DividerItemDecoration(Context context) {
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(context.getResources().getColor(R.color.list_divider_color));
		// Read once here. The item offsets and both drawing passes all use this pixel size.
		dividerSize = context.getResources().getDimensionPixelSize(R.dimen.list_divider_size_thin);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		drawHorizontalDividers(canvas, parent);
		drawVerticalDividers(canvas, parent);

	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// Space is reserved only on the right and bottom, so items in the first row and first
		// column get no top or left gap.
		outRect.set(0, 0, dividerSize, dividerSize);
	}

	public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			// Each child must carry com.tonicartos.superslim.LayoutManager.LayoutParams, or this cast throws
			// ClassCastException.
			final com.tonicartos.superslim.LayoutManager.LayoutParams params = (com.tonicartos.superslim.LayoutManager.LayoutParams) child.getLayoutParams();

			// The strip spans the child's width plus its side margins and starts just below its
			// bottom margin; e.g. bottom 200, bottomMargin 0 and dividerSize 1 give a strip from y
			// 200 to 201.
			final int dividerLeft = child.getLeft() - params.leftMargin;
			final int dividerTop = child.getBottom() + params.bottomMargin;
			final int dividerRight = child.getRight() + params.rightMargin;
			final int dividerBottom = dividerTop + dividerSize;
			canvas.drawRect(dividerLeft, dividerTop, dividerRight,
					dividerBottom, dividerPaint);
		}
	}

	public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			// This is the same cast as in the horizontal pass, with the same requirement on every
			// child.
			final com.tonicartos.superslim.LayoutManager.LayoutParams params = (com.tonicartos.superslim.LayoutManager.LayoutParams) child.getLayoutParams();

			// The strip starts just past the right margin and is dividerSize wide; e.g. right 300,
			// rightMargin 0 and size 1 span x 300 to 301. Vertically it runs from the top margin
			// to the bottom margin.
			final int dividerLeft = child.getRight() + params.rightMargin;
			final int dividerTop = child.getTop() - params.topMargin;
			final int dividerRight = dividerLeft + dividerSize;
			final int dividerBottom = child.getBottom() + params.bottomMargin;
			canvas.drawRect(dividerLeft, dividerTop, dividerRight,
					dividerBottom, dividerPaint);
		}
	}
}
