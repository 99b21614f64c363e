/*
 * Shows a list of trips held as a JSONArray, one row per trip, with the traveller's avatar, name,
 * level badge, spare luggage space, signature and up to three item thumbnails with prices.
 * setTrips replaces the array and appendTrips adds a later page, and both refresh the list.
 * getView binds each row through a recycled TripViewHolder, records the largest updateTime it has
 * shown, and gives each thumbnail a TripItemClickListener that reports the row to
 * itemClickListener.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.LevelBadgeUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.ScaleImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程/旅行计划的adapter
 */
public class TripListAdapter extends BaseAdapter {
	/**
	 * Used for format strings and as the source of the application context for the avatar loader.
	 */
	private Context context;
	private LayoutInflater inflater;

	// 上次更新的时间
	private long lastUpdateTime = 0;
	// 最大的更新时间
	private long maxUpdateTime = 0;

	/**
	 * Trip objects in list order; null means an empty list.
	 */
	private JSONArray trips;

	/**
	 * Package-visible so TripItemClickListener can read it; while it is null, thumbnail clicks are
	 * ignored.
	 */
	OnItemViewClickListener itemClickListener;

	/**
	 * Keeps the caller's array itself, so appendTrips adds into that same object.
	 */
	public TripListAdapter(Context context, JSONArray tripArray) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.trips = tripArray;
		// Set again on every setTrips and appendTrips call, even one that adds nothing.
		this.lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * 绑定行程中的图片
	 */
	private void bindThumbnails(JSONArray items, TripViewHolder holder) {
		// No item list collapses all three slots with GONE; otherwise a slot past the item count
		// turns INVISIBLE so it keeps its space, e.g. two items show slots 1 and 2 and hide slot
		// 3.
		if (items == null || items.length() < 1) {
			holder.thumbnail1.setVisibility(View.GONE);
			holder.price1.setVisibility(View.GONE);

			holder.thumbnail2.setVisibility(View.GONE);
			holder.price2.setVisibility(View.GONE);

			holder.thumbnail3.setVisibility(View.GONE);
			holder.price3.setVisibility(View.GONE);
			return;
		}

		try {
			JSONObject item = null;
			if (items.length() > 0) { // at least has one item
				holder.thumbnail1.setVisibility(View.VISIBLE);
				holder.price1.setVisibility(View.VISIBLE);
				item = items.getJSONObject(0);
				// Each thumbnail carries its item object as tag.
				holder.thumbnail1.setTag(item);
				if (!item.isNull("photoUrl")) {
					// Images load through the shared loader bound to the application instance,
					// into the slot's view.
					ImageLoaderHelper
							.getImageLoader(HdApplication.getInstance())
							.displayImage(item.getString("photoUrl"),
									holder.thumbnail1);
				}
				if (!item.isNull("price")) {
					holder.price1.setText(context.getString(
							R.string.rmb_price_format, item.getString("price")));
				}
			} else {
				holder.thumbnail1.setVisibility(View.INVISIBLE);
				holder.price1.setVisibility(View.INVISIBLE);
			}

			if (items.length() > 1) { // has two items
				holder.thumbnail2.setVisibility(View.VISIBLE);
				holder.price2.setVisibility(View.VISIBLE);
				item = items.getJSONObject(1);
				holder.thumbnail2.setTag(item);
				if (!item.isNull("photoUrl")) {
					ImageLoaderHelper
							.getImageLoader(HdApplication.getInstance())
							.displayImage(item.getString("photoUrl"),
									holder.thumbnail2);
				}
				if (!item.isNull("price")) {
					holder.price2.setText(context.getString(
							R.string.rmb_price_format, item.getString("price")));
				}
			} else {
				holder.thumbnail2.setVisibility(View.INVISIBLE);
				holder.price2.setVisibility(View.INVISIBLE);
			}

			if (items.length() > 2) { //  has three items
				holder.thumbnail3.setVisibility(View.VISIBLE);
				holder.price3.setVisibility(View.VISIBLE);
				item = items.getJSONObject(2);
				holder.thumbnail3.setTag(item);
				if (!item.isNull("photoUrl")) {
					ImageLoaderHelper
							.getImageLoader(HdApplication.getInstance())
							.displayImage(item.getString("photoUrl"),
									holder.thumbnail3);
				}
				if (!item.isNull("price")) {
					holder.price3.setText(context.getString(
							R.string.rmb_price_format, item.getString("price")));
				}
			} else {
				holder.thumbnail3.setVisibility(View.INVISIBLE);
				holder.price3.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			// A JSONException stops binding at that slot, so later slots keep what the recycled
			// row showed.
			ErrorLogger.logError(this, null, e);
		}
	}

	/**
	 * Largest updateTime among rows getView has bound so far; setTrips does not reset it.
	 */
	public long getMaxUpdateTime() {
		return this.maxUpdateTime;
	}

	public JSONObject getTrip(int position) {
		JSONObject trip = null;
		// Returns null outside 0 to getCount() - 1, including when the array is null, and when the
		// entry is not an object.
		if (position < 0 || position >= this.getCount()) {
			return trip;
		}

		try {
			trip = this.trips.getJSONObject(position);
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
		return trip;
	}

	public void setItemClickListener(OnItemViewClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Replaces the whole list, which may be null, and redraws.
	 */
	public void setTrips(JSONArray items) {
		this.trips = null;
		this.lastUpdateTime = System.currentTimeMillis();
		this.trips = items;
		this.notifyDataSetChanged();
	}

	public void appendTrips(JSONArray items) {
		// The timestamp moves even when the page is empty or the list is null and nothing is
		// added.
		this.lastUpdateTime = System.currentTimeMillis();
		if (this.trips == null || items == null || items.length() < 1) {
			// no data to be add
			return;
		}

		try {
			// Assumes trips run newest to oldest: only entries strictly older than the current
			// last one are added, so repeats of rows already held are dropped. E.g. last 1000,
			// incoming 1200, 990, 1000 keeps only 990.
			// An empty list takes the whole page.
			JSONObject last = this.trips.optJSONObject(this.trips.length() - 1);
			// A last entry without updateTime throws and is logged, so nothing from the page is
			// added.
			long lastTime = last == null ? Long.MAX_VALUE : last.getLong("updateTime");
			for (int i = 0; i < items.length(); i++) {
				// An incoming entry without updateTime throws and ends the loop; entries put
				// before it stay in the array.
				if (items.getJSONObject(i).getLong("updateTime") < lastTime) {
					this.trips.put(items.getJSONObject(i));
				}
			}
			this.notifyDataSetChanged();
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
	}

	@Override
	public int getCount() {
		return this.trips == null ? 0 : this.trips.length();
	}

	@Override
	public Object getItem(int position) {
		return getTrip(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripViewHolder holder;
		// A fresh row looks up all its views once and stores the holder as its tag; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new TripViewHolder();
			// Inflated against the parent for layout params but not attached; the list attaches
			// it.
			convertView = inflater.inflate(R.layout.item_carray, parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.textView_trip);
			holder.time = (TextView) convertView
					.findViewById(R.id.textView_trip_time);

			holder.description = (TextView) convertView
					.findViewById(R.id.textView_introduction);

			holder.thumbnail1 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail1);
			holder.thumbnail2 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail2);
			holder.thumbnail3 = (ScaleImageView) convertView
					.findViewById(R.id.imageView_thumbnail3);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.textView_price1);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.textView_price2);
			holder.price3 = (TextView) convertView
					.findViewById(R.id.textView_price3);

			holder.carrierLayout = convertView
					.findViewById(R.id.layout_carrier);

			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.imageView_header);

			holder.userName = (TextView) convertView
					.findViewById(R.id.textView_user_name);
			holder.emptyPosition = (TextView) convertView
					.findViewById(R.id.textView_empty_position);

			holder.signature = (TextView) convertView
					.findViewById(R.id.textView_signature);

			convertView.setTag(holder);
		} else {
			holder = (TripViewHolder) convertView.getTag();
		}

		JSONObject trip = getTrip(position);
		// Only rows actually drawn count toward maxUpdateTime, so rows never scrolled into view
		// are not included.
		if (!trip.isNull("updateTime")) {
			try {
				long updateTime = trip.getLong("updateTime");
				if (updateTime > this.maxUpdateTime) {
					this.maxUpdateTime = updateTime;
				}
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}
		}
		
		try {
			// The title is the country followed by a non-empty city in parentheses, e.g. country
			// "Japan" and city "Osaka" give "Japan (Osaka)"; a trip with just a city gives "
			// (Osaka)".
			StringBuilder tripTitle = new StringBuilder();
			if (!trip.isNull("destinationCountry")) {
				tripTitle.append(trip.getString("destinationCountry"));
			}

			if (!trip.isNull("destinationCity")) {
				String city = trip.getString("destinationCity");
				if (!TextUtils.isEmpty(city)) {
					tripTitle.append(" (").append(city).append(")");
				}
			}
			holder.title.setText(tripTitle.toString());
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		// Fields the trip lacks stay empty, not kept from a recycled row.
		holder.time.setText(null);
		holder.description.setText(null);
		holder.userName.setText(null);
		holder.emptyPosition.setText(null);
		try {
			if (!trip.isNull("date")) {
				holder.time.setText(trip.getString("date"));
			}
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		try {
			if (!trip.isNull("description")) {
				holder.description.setText(trip.getString("description"));
			}
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		try {
			if (!trip.isNull("nickname")) {
				holder.userName.setText(trip.getString("nickname"));
			}
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		try {
			// Missing errandsLevel counts as level 1 and missing labels as 0; the badge drawable
			// goes to the right of the user name.
			int carrierLevel = trip.isNull("errandsLevel") ? 1 : trip
					.getInt("errandsLevel");
			int scheduleLabel = trip.isNull("scheduleLabel") ? 0 : trip
					.getInt("scheduleLabel");
			int errandsLabel = trip.isNull("errandsLabel") ? 0 : trip
					.getInt("errandsLabel");
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					LevelBadgeUtils.getLevelBadge(carrierLevel, errandsLabel,
							scheduleLabel), 0);
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		String headerUrl;
		try {
			// A missing, empty or unreadable portrait falls back to the bundled default avatar.
			headerUrl = !trip.isNull("portrait") ? trip
					.getString("portrait") : null;
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
			headerUrl = null;
		}
		if (TextUtils.isEmpty(headerUrl)) {
			// default avatar drawable
			headerUrl = "drawable://2130837714";
		}
		ImageLoaderHelper.getImageLoader(context.getApplicationContext())
				.displayImage(headerUrl, holder.avatar);

		try {
			if (!trip.isNull("idle")) {
				// The idle value fills the luggage_remain_format string; a trip without idle keeps
				// the text cleared above.
				holder.emptyPosition.setText(context.getString(
						R.string.luggage_remain_format,
						trip.getString("idle")));
			}
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		try {
			// A missing or empty sign shows the no_signature string instead.
			String signature = !trip.isNull("sign") ? trip.getString("sign")
					: null;
			if (TextUtils.isEmpty(signature)) {
				signature = context.getString(R.string.no_signature);
			}
			holder.signature.setText(signature);
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}

		try {
			// A trip without an item list hides the thumbnails the recycled row had.
			if (!trip.isNull("item")) { // trip thumbnails
				// Thumbnails read the trip's item array; an item value that is not an array throws
				// and is logged, leaving the slots as they were.
				bindThumbnails(trip.getJSONArray("item"), holder);
			} else {
				bindThumbnails(null, holder);
			}
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
		
		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was created for.
		holder.thumbnail1.setOnClickListener(new TripItemClickListener(this, position));
		holder.thumbnail2.setOnClickListener(new TripItemClickListener(this, position));
		holder.thumbnail3.setOnClickListener(new TripItemClickListener(this, position));
		
		return convertView;
	}
}
