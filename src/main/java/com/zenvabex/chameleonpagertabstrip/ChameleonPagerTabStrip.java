package com.zenvabex.chameleonpagertabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 跟随ViewPager的标签栏
 * A row of page titles above a ViewPager. While the pager moves between two pages, the selected
 * colour flows from one title into the next (GradientTextView) and the indicator line slides under
 * them; a tapped title scrolls the pager to its page (TabClickListener).
 */
public class ChameleonPagerTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	ViewPager pager;
	private final LinearLayout tabsLayout;
	private final Paint indicatorPaint = new Paint();
	private ViewPager.OnPageChangeListener pageListener;
	/**
	 * This is the page left of the one being dragged to. offset runs from 0 to 1 toward position +
	 * 1.
	 */
	private int position;
	private float offset;

	public ChameleonPagerTabStrip(Context context) {
		this(context, null);
	}

	public ChameleonPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// The titles stretch to fill the strip when together they are narrower than it.
		setFillViewport(true);
		// Without this, the scroll view would skip onDraw, and the indicator would never appear.
		setWillNotDraw(false);
		tabsLayout = new LinearLayout(context);
		addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(ChameleonConstants.SELECTED_COLOR);
	}

	/**
	 * Builds one title per page of the pager's current adapter; call it again after the adapter
	 * or its pages change. The adapter may give fixed tab widths through TabWidthProvider.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager. Callers use setOnPageChangeListener
		// here, and every event is passed on.
		pager.setOnPageChangeListener(this);
		tabsLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// This converts dp to px. For example, 8 dp at density 2 gives 16 px.
		int padding = (int) (ChameleonConstants.TAB_PADDING_DP * getResources().getDisplayMetrics().density);
		// A pager with no adapter leaves an empty strip.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			GradientTextView tab = new GradientTextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(ChameleonConstants.TEXT_SIZE_SP);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			// The tag carries the page index of the title.
			tab.setTag(i);
			tab.setOnClickListener(new TabClickListener(this));
			int width = adapter instanceof TabWidthProvider ? ((TabWidthProvider) adapter).getTabWidth(i)
					: LayoutParams.WRAP_CONTENT;
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		}
		// The strip starts on the pager's current page with nothing dragged yet.
		position = pager.getCurrentItem();
		offset = 0;
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	/** The title at position turns from selected to normal as the offset grows; the next one the other way. */
	private void updateTabs() {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			GradientTextView tab = (GradientTextView) tabsLayout.getChildAt(i);
			if (i == position) {
				// At offset 0 this title is fully selected, and at 1 fully normal.
				tab.setGradientColors(ChameleonConstants.NORMAL_COLOR, ChameleonConstants.SELECTED_COLOR, offset);
			} else if (i == position + 1) {
				tab.setGradientColors(ChameleonConstants.SELECTED_COLOR, ChameleonConstants.NORMAL_COLOR, offset);
			} else {
				tab.setGradientColors(ChameleonConstants.NORMAL_COLOR, ChameleonConstants.NORMAL_COLOR, 0);
			}
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The gradients take the titles' widths, which are known only now.
		updateTabs();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt gives null past the last title, for example when the strip is empty.
		View tab = tabsLayout.getChildAt(position);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabsLayout.getChildAt(position + 1);
		if (next != null) {
			// For example, with the tab's left at 0, the next one's left at 100 and offset 0.25,
			// the indicator's left is 25.
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		float height = ChameleonConstants.INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		updateTabs();
		View tab = tabsLayout.getChildAt(position);
		if (tab != null) {
			// Keeps the moving title in the middle of the strip.
			scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The colours follow onPageScrolled alone, so selection events are only passed on.
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}
}
