package com.renmevio.haidai.widget;

/**
 * One option entry of an OptionDialog, holding its index, span, text and resource id.
 */
class ItemData {
    final OptionDialog owner;
	int index;
	int span;
	String text;
	int resId;
	
	public ItemData(OptionDialog owner, int index, int span, String text, int resId)
	{
        this.owner = owner;
		this.index = index;
		this.span = span;
		this.text = text;
		this.resId = resId;
	}
}
