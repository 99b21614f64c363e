package com.renmevio.haidai.widget;

/**
 * Told by TagGroup which tag was tapped.
 */
public interface TagClickListener {
	/**
	 * tagView.getTag() gives the tapped tag's text.
	 */
	void onTagClick(TagView tagView);
}
