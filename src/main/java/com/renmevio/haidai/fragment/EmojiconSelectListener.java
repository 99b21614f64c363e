/*
 * Single-method callback that receives a CodePoint for a selected emoji.
 */
package com.renmevio.haidai.fragment;

import com.renmevio.haidai.model.CodePoint;

public interface EmojiconSelectListener {
	public void onEmojiconSelected(CodePoint emoji);
}
