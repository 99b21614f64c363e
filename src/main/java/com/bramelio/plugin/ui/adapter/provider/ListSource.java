/*
 * Data and row-view contract that SourceAdapter delegates every list call to.
 */
package com.bramelio.plugin.ui.adapter.provider;

import android.content.Context;
import android.view.ViewGroup;

public interface ListSource {
    public int getCount();
    public Object getItem(int position);
    public ViewGroup getView(int position, Context context);
    public long getItemId(int position);
}
