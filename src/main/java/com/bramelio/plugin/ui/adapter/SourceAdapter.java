/*
 * Adapts a ListSource to Android's BaseAdapter: count, item and id calls go straight to the
 * source, and each row view is built by the source with the Context given at construction.
 */
package com.bramelio.plugin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramelio.plugin.ui.adapter.provider.ListSource;

public final class SourceAdapter extends BaseAdapter {
    private ListSource src;
    private Context ctx;
    
    public SourceAdapter(ListSource source, Context context) {
        src = source;
        ctx = context;
    }
    
    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }
    
    @Override
    public final int getCount() {
        return src.getCount();
    }
    
    @Override
    public final Object getItem(int position) {
        return src.getItem(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return src.getItemId(position);
    }
    
    /**
     * convertView and parent are not used, so every call gets a newly built view from the source
     * rather than a recycled one.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return src.getView(position, ctx);
    }
    
    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}
