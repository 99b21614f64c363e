/*
 * Stand-in for the adapter interface of PinnedSectionListView (com.hb.views, which Maven Central
 * does not serve). The library asks by view type; the app's adapter answers by position, so this
 * is a plain interface that takes a position.
 */
package com.hb.views;

import android.widget.ListAdapter;

public interface PinnedSectionListAdapter extends ListAdapter {

    /** True when the row at position stays pinned at the top while the list scrolls under it. */
    boolean isItemPinned(int position);
}
