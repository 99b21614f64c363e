/*
 * Holds one page entry: a thumbnail, title and URL plus the PageList given at construction. The
 * constructor sets the fields and nothing later changes them; getters read them back.
 */
package com.bramelio.plugin.cache;

import android.graphics.Bitmap;

/**
 * 页面对象
 */
public final class Page {
	private String url = null;
	private String title = null;
	private Bitmap thumbnail = null;
	final PageList owner;

	public Page(final PageList owner, final Bitmap thumbnail, final String title,
			final String url) {
		this.owner = owner;
		this.thumbnail = thumbnail;
		this.title = title;
		this.url = url;
	}

	public final String getUrl() {
		return this.url;
	}

	public final Bitmap getThumbnail() {
		return this.thumbnail;
	}

	public final String getTitle() {
		return this.title;
	}
}
