package com.renmevio.haidai.adapter;

/**
 * Callback for the carrier list's tab header.
 */
public interface TabSelectListener {
    /**
     * @param id view id of the clicked tab
     */
    public void onTabSelected(int id);
}
