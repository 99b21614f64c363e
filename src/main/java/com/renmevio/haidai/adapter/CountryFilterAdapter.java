/*
 * Backs a country filter list: row 0 is a fixed "all" entry and rows 1 to n show the n countries
 * of a JSON array, one index behind. getItem, getItemId and getView all resolve rows through
 * getCountryItem, and each row view is a single TextView.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家的筛选列表, 第一项为"全部"
 */
public class CountryFilterAdapter extends BaseAdapter {
	private JSONArray items;
	private LayoutInflater inflater;

	public CountryFilterAdapter(Context context, JSONArray items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Returns null for row 0, a position past the end, a null array or a non-object entry; e.g.
	 * with three countries, position 2 reads index 1.
	 */
	public JSONObject getCountryItem(int position) {
		JSONObject item = null;
		if (this.items == null || position <= 0
				|| position > this.items.length()) {
			return item;
		}

		try {
			item = this.items.getJSONObject(position - 1);
		} catch (JSONException e) {
		}

		return item;
	}

	@Override
	public int getCount() {
		// The extra row is the "all" entry: three countries give 4, a null array gives none.
		return this.items == null ? 0 : this.items.length() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getCountryItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The "all" row and countries without countryID report id 0.
		long itemId = 0;
		JSONObject item = getCountryItem(position);
		if (item != null) {
			try {
				itemId = item.getLong("countryID");
			} catch (JSONException e) {
			}
		}
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		TextView title = null;

		if (convertView == null) {
			itemView = inflater.inflate(R.layout.item_country_filter, parent,
					false);
		} else {
			itemView = convertView;

		}

		if (position == 0) {
			title = (TextView) itemView;
			title.setText(R.string.all);
		} else {
			JSONObject item = getCountryItem(position);
			if (item == null) {
				throw new IllegalArgumentException("out of range");
			}

			title = (TextView) itemView;
			try {
				if (!item.isNull("name")) {
					title.setText(item.getString("name"));
				}
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}
		}

		return itemView;
	}

}
