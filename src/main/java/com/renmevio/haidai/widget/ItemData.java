package com.renmevio.haidai.widget;

/**
 * One option entry of an OptionDialog, holding its index, span, text and text gravity.
 */
class ItemData {
    final OptionDialog owner;
	int index;
	int span;
	String text;
	int gravity;
	
	public ItemData(OptionDialog owner, int index, int span, String text, int gravity)
	{
        this.owner = owner;
		this.index = index;
		this.span = span;
		this.text = text;
		this.gravity = gravity;
	}
}
