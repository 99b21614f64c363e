package com.zenvabex.chameleonpagertabstrip;

public final class ChameleonConstants {
	/** Title colours of the selected tab and of the others; a title between two pages shows both. */
	static final int SELECTED_COLOR = 0xfff23d3d;
	static final int NORMAL_COLOR = 0xff666666;
	/**
	 * Sizes are in sp and dp and must be converted to pixels before use.
	 */
	static final int TEXT_SIZE_SP = 15;
	static final int TAB_PADDING_DP = 12;
	static final int INDICATOR_HEIGHT_DP = 2;
}
