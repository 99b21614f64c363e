package com.zenvabex.chameleonpagertabstrip;

/**
 * Interface for getting tab width at given position
 */

public interface TabWidthProvider {

    /**
     * Called once for each position, so tabs may differ in width.
     */
    int getTabWidth(int position);
}
