/*
 * Supplies grid rows to a list. Each element of the given list is a PageList, and each row is
 * drawn as a horizontal strip with one fixed-size PageItemView per Page. getView is the only
 * method that builds views. getItem and getItemId depend on the mode field, which starts at 0 and
 * is not changed in this class. Every page view shares the one click listener passed in.
 */
package com.bramelio.plugin.ui.adapter.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.cache.Page;
import com.bramelio.plugin.cache.PageList;
import com.bramelio.plugin.ui.adapter.provider.ListSource;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.PageItemView;

import java.util.ArrayList;

public final class GoodsGridSource implements ListSource {
    private PageList   currentRow = null;
    private ArrayList  rows       = null;
    private View.OnClickListener clickListener = null;
    /**
     * rowCount is taken from the list size once in the constructor, while getCount reads the live
     * size, so the two differ if the list changes afterwards.
     */
    private int        rowCount   = 0;
    private int        mode       = 0;
    
    public GoodsGridSource(ArrayList list, View.OnClickListener l) {
        rows         = list;
        rowCount     = list.size();
        clickListener= l;
    }
    
    @Override
    public final int getCount() {
        return rows.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return ((PageList)rows.get(position)).getPage(mode);
    }
    
    @Override
    public final long getItemId(int position) {
        // With mode 0, mode % 3 is 0 and the id is (position + 1) * rowCount; for 4 rows, position
        // 2 gives 12. Other modes give rowCount * position + mode + 1.
        if (mode % 3 == 0)
            return (position + 1) * rowCount;
        else
            return rowCount * position + (mode + 1);
    }
    
    /**
     * 填充每一行
     */
    @Override
    public final ViewGroup getView(int position, Context context) {
        // currentRow is overwritten on every call, so it only holds the row built last.
        currentRow                   = (PageList)rows.get(position);
        
        LinearLayout rowContainer    = new LinearLayout(context);
        rowContainer.setWeightSum(3f);
        rowContainer.setFocusable(true);
        rowContainer.setBackgroundColor(Colors.lightBgColor);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        // 填充容器
        rowContainer.setLayoutParams(new AbsListView.LayoutParams(
                                        AbsListView.LayoutParams.MATCH_PARENT, 
                                        AbsListView.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < currentRow.getPageCount(); i++) {
            Page          currentPage       = currentRow.getPage(i);
            PageItemView  pageItemContainer = new PageItemView(context, currentPage);
            pageItemContainer.setFocusable(true);
            pageItemContainer.setOnClickListener(clickListener);
            // Each page gets a 100dp by 100dp cell in the row, and all cells share the same click
            // listener.
            rowContainer.addView(pageItemContainer, new LinearLayout.LayoutParams(
                    PluginTools.dpToPx(100.0F), PluginTools.dpToPx(100.0F)));
        }
        
        return rowContainer;
    }
}
