/*
 * Lists label/value rows for a result screen: each item is a HashMap whose "title" and "value"
 * entries are shown at the left and right of one fixed-height row. Every getView call builds a new
 * row and ignores convertView, so nothing from an earlier row carries over.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.result.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResultAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	private int rowHeight;

	public ResultAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		// Row height in dp, converted to pixels by PluginTools.dpToPx each time a row is built.
		this.rowHeight=25 ;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout item=new RelativeLayout(context);
		 item.setBackgroundColor(Color.WHITE); 
		
		// AbsListView.LayoutParams are used because the row is the direct child of the list; the
		// height is the 25 dp above converted to pixels.
		item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PluginTools.dpToPx(rowHeight)));
		
		TextView titleView=new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15); 
		titleView.setTextColor(Color.parseColor("#9e9e9e")); ;
		titleView.setText((CharSequence) ((HashMap) items.get(position)).get("title"));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  
		titleParams.leftMargin=PluginTools.dpToPx(24f);
		
		TextView valueView=new TextView(context);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15); 
		valueView.setTextColor(Color.parseColor("#9e9e9e"));
		// Only the row whose title equals this literal shows its value in red; every other value
		// stays grey like the titles.
		if(((String)((HashMap) items.get(position)).get("title")).equals("失败原因")){
			valueView.setTextColor(Color.RED);
		}
		valueView.setText((CharSequence) ((HashMap) items.get(position)).get("value"));
		
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		// The title is pinned to the left edge and the value to the right, each with a 24 dp
		// inset.
		valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		valueParams.rightMargin=PluginTools.dpToPx(24f);
		
		item.addView(titleView, titleParams);
		item.addView(valueView, valueParams); 	
		return item;
	}  
}
