/*
 * Lays out tag views from left to right. When scrollable it wraps them into rows; otherwise it
 * shows one row and swaps an overflowing tag's text for "...". setTags rebuilds the children from
 * strings and resets the truncated flag. onMeasure sizes the height from the row count, and
 * onLayout places children using the same width test. One margin, read from a dimension resource,
 * serves as both the gap between tags and the gap between rows. Tag clicks go to the
 * TagClickListener when one is set.
 */
package com.renmevio.haidai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renmevio.haidai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表组件
 */
public class TagGroup extends ViewGroup implements View.OnClickListener {

	/**
	 * Gap in pixels, set in the constructor. It is used between tags in a row and between rows.
	 */
	private int horizontalMargin = 0;
	private boolean scrollable = false;
	/**
	 * Set by onLayout once a tag is replaced with "...". Only setTags clears it, so later
	 * non-scrollable layouts stop at the first overflowing child.
	 */
	private boolean truncated = false;
	private TagClickListener tagClickListener = null;

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readMarginFromResources();
	}

	private void readMarginFromResources() {
		horizontalMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.activity_horizontal_margin);
	}

	/**
	 * Collects getTag() from each TagView child and skips any other view.
	 */
	public ArrayList getAllTags() {
		int count = this.getChildCount();
		ArrayList tags = new ArrayList();
		for (int i = 0; i < count; ++i) {
			View view = this.getChildAt(i);
			if (view instanceof TagView) {
				tags.add(((TagView) view).getTag());
			}
		}

		return tags;
	}

	@Override
	public void onClick(View view) {
		if (null != tagClickListener) {
			// Only the TagViews added in setTags get this listener, which is what the cast relies
			// on.
			tagClickListener.onTagClick((TagView) view);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = this.getChildCount();
		int cursorX = getPaddingLeft();
		int cursorY = getPaddingTop();
		int maxHeight = 0;

		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (childHeight > maxHeight) {
				maxHeight = childHeight;
			}
			int nextChildWidth = 0;

			// l is added to both sides (r is in the parent's coordinates), so this compares the
			// cursor against the group's own width, as onMeasure does.
			if (l + cursorX + horizontalMargin + childWidth + getPaddingRight() > r) {
				// Already truncated and not scrollable: the remaining children are not laid out.
				if (!scrollable && truncated) {
					break;
				}

				// next line
				if (scrollable) {
					cursorX = getPaddingLeft();
					// 每行固定间隔单位为：垂直距离
					cursorY += horizontalMargin + maxHeight;
				} else {
					// 不可滚动时只显示一行，超出部分用省略号代替
					TagView newTagView = (TagView) child;
					newTagView.setTagText("...");
					truncated = true;
				}
			}

			// Look-ahead for one row. With a width of 300, cursor 10, margin 16, child 120, next
			// 100 and right padding 10, the sum is 272, so nothing changes. With next 150 the sum
			// is 322, but the child is narrower than the next one, so that next child meets the
			// overflow check on its own turn.
			if (i + 1 < childCount && !truncated) {
				View nextChild = this.getChildAt(i + 1);
				nextChildWidth = nextChild.getMeasuredWidth();

				if (!scrollable) {
					if (l + cursorX + horizontalMargin + childWidth
							+ horizontalMargin + nextChildWidth
							+ getPaddingRight() > r) {
						if (childWidth > nextChildWidth) {
							truncated = true;
							TagView current = (TagView) child;
							current.setTagText("...");
						}
					}
				}
			}

			// Width is read again because setTagText may have changed the tag text, but the
			// measured width is not updated until the next measure pass.
			childWidth = child.getMeasuredWidth();
			child.layout(cursorX, cursorY, cursorX + childWidth, cursorY
					+ child.getMeasuredHeight());
			cursorX += childWidth + horizontalMargin;

			// Stops once the ellipsis tag has been placed.
			if (!scrollable && truncated) {
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// In the group's own coordinates, matching the check in onLayout.
		int widthUsed = getPaddingLeft();
		int height = 0;
		int maxHeight = 0;
		int childrenCount = getChildCount();

		for (int i = 0; i < childrenCount; i++) {
			View view = getChildAt(i);
			// Each child is measured with the group's own specs.
			view.measure(widthMeasureSpec, heightMeasureSpec);

			if (view.getMeasuredHeight() > maxHeight) {
				maxHeight = view.getMeasuredHeight();
			}

			// The first child always opens a row. Later overflowing children open a new row only
			// when scrollable; otherwise they are skipped, so the height stays at one row.
			if (i == 0
					|| widthUsed + view.getMeasuredWidth() + horizontalMargin
							+ this.getPaddingRight() > width) {
				if (i != 0 && !scrollable) {
					continue;
				}

				widthUsed = getPaddingLeft();
				height += (view.getMeasuredHeight() + horizontalMargin);
			}

			widthUsed += view.getMeasuredWidth() + horizontalMargin;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without scrolling, the trailing margin of the single row is dropped, e.g. a child height
		// of 40 with margin 16 gives 56, then 40 plus padding.
		height = scrollable ? height : (height - horizontalMargin);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height
				+ this.getPaddingTop() + this.getPaddingBottom());
	}

	/**
	 * Read in the next measure and layout passes.
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setTagClickListener(TagClickListener tagClickListener) {
		this.tagClickListener = tagClickListener;
	}

	/**
	 * Clears all children and the truncated flag. A null list leaves the group empty, and each
	 * element is cast to String.
	 */
	public void setTags(List tags) {
		this.removeAllViews();
		truncated = false;
		if (null != tags) {
			for (int i = 0; i < tags.size(); i++) {
				TagView tagView = new TagView(getContext(), (String) tags
						.get(i));
				tagView.setOnClickListener(this);
				this.addView(tagView);
			}
		}
	}
}
