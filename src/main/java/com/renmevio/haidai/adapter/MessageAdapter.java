/*
 * Binds a JSON array of conversation summaries to message list rows. Each row is inflated once
 * from item_message, with its views cached in a ConversationHolder tag. It is then filled from the
 * element's portrait, nickname, lastMsg, isRead and lastTime fields. Relative times are measured
 * against lastRefreshTime, which is set when the adapter is built or its data is replaced through
 * setMessages, so all rows share one reference moment.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private JSONArray messages;

	private Context context;

	/**
	 * Reference instant for relative time labels; it stays fixed between data loads, so rows drawn
	 * later while scrolling are measured against the same moment.
	 */
	private long lastRefreshTime = 0;

	public MessageAdapter(Context context, JSONArray messages) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		lastRefreshTime = System.currentTimeMillis();
	}

	public JSONObject getMessage(int position) {
		// Out-of-range positions yield null; an element that is not a JSON object also yields null
		// because the JSONException is swallowed.
		if (position < 0 || position >= messages.length()) {
			return null;
		}
		JSONObject msg = null;
		try {
			msg = messages.getJSONObject(position);
		} catch (JSONException e) {
		}

		return msg;
	}

	public void setMessages(JSONArray messages) {
		this.messages = null;
		// The refresh time is reset before the new data is shown, so the new labels count from
		// this load.
		lastRefreshTime = System.currentTimeMillis();
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.length();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationHolder holder;
		if (convertView == null) {
			holder = new ConversationHolder();
			convertView = inflater.inflate(R.layout.item_message, parent, false);
			holder.header = (CircleImageView) convertView.findViewById(R.id.imageView_header);
			holder.title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.content = (TextView) convertView.findViewById(R.id.textView_content);
			holder.time = (TextView) convertView.findViewById(R.id.textView_time);
			holder.newMessageIcon = (ImageView) convertView.findViewById(R.id.imageView_new_message);
			convertView.setTag(holder);
		} else {
			holder = (ConversationHolder) convertView.getTag();
		}

		JSONObject item = getMessage(position);
		try {
			String portrait = null;
			if (!item.isNull("portrait")) {
				portrait = item.getString("portrait");
			}
			// A missing, null or empty portrait falls back to a fixed drawable URI, so the avatar
			// still gets an image.
			if (TextUtils.isEmpty(portrait)) {
				portrait = "drawable://2130837714";
			}
			ImageLoaderHelper.getImageLoader(context).displayImage(portrait, holder.header);
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("nickname")) {
				holder.title.setText(item.getString("nickname"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("lastMsg")) {
				holder.content.setText(item.getString("lastMsg"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		if (!item.isNull("isRead")) {
			// If isRead cannot be read as a boolean it stays false, and the new-message icon is
			// shown.
			boolean isRead = false;
			try {
				isRead = item.getBoolean("isRead");
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
			if (isRead) {
				holder.newMessageIcon.setVisibility(View.GONE);
			} else {
				holder.newMessageIcon.setVisibility(View.VISIBLE);
			}
		}

		try {
			if (!item.isNull("lastTime")) {
				// The label is computed against lastRefreshTime rather than the clock at the
				// moment the row is drawn.
				holder.time.setText(TimeFormatUtils.formatRelativeTime(context, item.getLong("lastTime"), lastRefreshTime));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		return convertView;
	}
}
