/*
 * Binds a JSON array of recommended items to list rows inflated from item_recommend, caching each
 * row's views in a RecommendViewHolder tag. Rows show photoUrl, origin, itemInfo, rmbPrice and the
 * fcount like counter, plus updateTime as a relative label measured against lastRefreshTime.
 * setRecommends replaces the data, appendRecommends adds older items to the same array, and both
 * reset lastRefreshTime. A tap on the like counter goes through RecommendClickListener to the
 * listener field.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.TimeFormatUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private JSONArray recommends;

	/**
	 * Reference instant for the updateTime labels; it is reset whenever data is replaced or
	 * appended, so all rows share one reference.
	 */
	private long lastRefreshTime;

	private Context context;

	public RecommendAdapter(Context context, JSONArray recommends) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.recommends = recommends;
		lastRefreshTime = System.currentTimeMillis();
	}

	public JSONObject getRecommend(int position) {
		// Out-of-range positions and elements that are not JSON objects both yield null.
		if (position < 0 || position >= recommends.length()) {
			return null;
		}
		JSONObject recommend = null;
		try {
			recommend = recommends.getJSONObject(position);
		} catch (JSONException e) {
		}

		return recommend;
	}

	/**
	 * Package-visible so RecommendClickListener reads it when a click happens; a listener set
	 * later still applies to rows already drawn.
	 */
	OnItemViewClickListener listener;

	public void setListener(OnItemViewClickListener listener) {
		this.listener = listener;
	}

	public void setRecommends(JSONArray recommends) {
		this.recommends = null;
		lastRefreshTime = System.currentTimeMillis();
		this.recommends = recommends;
		notifyDataSetChanged();
	}

	public void appendRecommends(JSONArray additionalRecommends) {
		// The reference time moves forward even when the checks below return early.
		lastRefreshTime = System.currentTimeMillis();
		if (recommends == null) {
			return;
		}
		if (additionalRecommends == null) {
			return;
		}
		if (additionalRecommends.length() < 1) {
			return;
		}

		try {
			// only items older than the last one already shown are appended
			long start = recommends.getJSONObject(recommends.length() - 1).getLong("updateTime");
			for (int i = 0; i < additionalRecommends.length(); i++) {
				if (additionalRecommends.getJSONObject(i).getLong("updateTime") < start) {
					recommends.put(additionalRecommends.getJSONObject(i));
				}
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}
	}

	@Override
	public int getCount() {
		return recommends == null ? 0 : recommends.length();
	}

	@Override
	public Object getItem(int position) {
		return getRecommend(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = inflater.inflate(R.layout.item_recommend, parent, false);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView_thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.time = (TextView) convertView.findViewById(R.id.textView_time);
			holder.summary = (TextView) convertView.findViewById(R.id.textView_summary);
			holder.price = (TextView) convertView.findViewById(R.id.textView_price);
			holder.likeCount = (TextView) convertView.findViewById(R.id.textView_like);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		JSONObject item = getRecommend(position);
		try {
			if (!item.isNull("photoUrl")) {
				ImageLoaderHelper.getImageLoader(context.getApplicationContext()).displayImage(item.getString("photoUrl"), holder.thumbnail);
			}

		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("origin")) {
				holder.title.setText(item.getString("origin"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("updateTime")) {
				// The label is measured against lastRefreshTime, not the clock at draw time.
				String timeText = TimeFormatUtils.formatRelativeTime(context.getApplicationContext(), item.getLong("updateTime"), lastRefreshTime);
				holder.time.setText(timeText);
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("itemInfo")) {
				holder.summary.setText(item.getString("itemInfo"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("rmbPrice")) {
				holder.price.setText(context.getString(R.string.rmb_price_format, item.getString("rmbPrice")));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		// A missing, unreadable or non-positive fcount shows an empty counter instead of 0.
		int fcount = 0;
		if (!item.isNull("fcount")) {
			try {
				fcount = item.getInt("fcount");
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}
		if (fcount > 0) {
			holder.likeCount.setText(String.valueOf(fcount));
		} else {
			holder.likeCount.setText("");
		}
		// A fresh listener on each bind ties the click to this row's position, even when the view
		// is recycled.
		holder.likeCount.setOnClickListener(new RecommendClickListener(this, position));

		return convertView;
	}
}
