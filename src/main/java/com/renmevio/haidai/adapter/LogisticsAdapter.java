/*
 * Turns a JSON array of stop strings into list rows. The constructor copies each readable entry
 * into an in-memory list, and count and item lookups read that list. getView inflates
 * item_logistics rows and caches their views in a LogisticsViewHolder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.ScaleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LogisticsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Filled with Strings by the constructor; getItemText casts entries back, so anything else
	 * added through getItems would fail that cast.
	 */
	private ArrayList items = new ArrayList();

	private Context context;

	private OnItemViewClickListener listener;

	public LogisticsAdapter(Context context, JSONArray stops) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null array leaves the list empty, so the adapter shows no rows.
		if (stops == null) {
			return;
		}
		items.clear();
		for (int i = 0; i < stops.length(); i++) {
			try {
				String name = stops.getString(i);
				items.add(name);
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}
	}

	public String getItemText(int position) {
		return (String) items.get(position);
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up in getCount and
	 * getItemText.
	 */
	public ArrayList getItems() {
		return items;
	}

	public void setListener(OnItemViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * One row for each stop read.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogisticsViewHolder holder;
		if (convertView == null) {
			holder = new LogisticsViewHolder();
			convertView = inflater.inflate(R.layout.item_logistics, parent,
					false);
			holder.location = (TextView) convertView
					.findViewById(R.id.textView_location);
			holder.time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.thumbnail1 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail1);
			holder.thumbnail2 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail2);
			holder.thumbnail3 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail3);
			convertView.setTag(holder);
		} else {
			holder = (LogisticsViewHolder) convertView.getTag();
		}
		return convertView;
	}
}
