package com.renmevio.haidai.widget;

/**
 * Called by LoadMoreListView when its last row comes into view, to load the next page.
 */
public interface LoadMoreListener {
    /**
     * Called from onScroll on the UI thread. Report back with setLoadedCount and
     * setLoadMoreFinished or setLoadMoreFailed.
     */
    public void onLoadMore();
}
