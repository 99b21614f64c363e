package com.renmevio.haidai.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagGroup: a text label that keeps the tag it shows.
 */
public class TagView extends TextView {

	private String tag;

	public TagView(Context context, String tag) {
		super(context);
		setGravity(Gravity.CENTER);
		setTagText(tag);
	}

	/**
	 * Shows a new label; TagGroup uses it to turn the last tag that fits into "...".
	 */
	public void setTagText(String tag) {
		this.tag = tag;
		setText(tag);
	}

	/**
	 * This shadows View's tag. Whatever setTag(Object) stores is never returned here, only the
	 * label text.
	 */
	@Override
	public String getTag() {
		return tag;
	}
}
