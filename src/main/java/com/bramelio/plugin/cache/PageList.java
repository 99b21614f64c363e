/*
 * Ordered list of Page objects, read by zero-based index, that ignores null adds.
 */
package com.bramelio.plugin.cache;

import java.util.ArrayList;

/**
 * 页面列表
 */
public final class PageList {

	/**
	 * This value only presizes the backing ArrayList, and addPage never checks it, so the list can
	 * grow past three.
	 */
	public final int capacity = 3;
	private ArrayList pages = new ArrayList(capacity);

	public final int getPageCount() {
		return pages.size();
	}

	public final Page getPage(final int i) {
		return (Page) pages.get(i);
	}

	public final void addPage(final Page p) {
		if (p != null) {
			pages.add(p);
		}
	}
}
