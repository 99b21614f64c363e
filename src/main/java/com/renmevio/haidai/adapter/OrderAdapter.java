/*
 * Shows a JSON array of orders as list rows with a status label and up to two action buttons.
 * getView inflates item_order once per recycled view and caches its views in an OrderViewHolder.
 * It then resets the text fields, fills them from the order's JSON fields, and passes status and
 * isDisplayRequestRefund to updateButtons, which picks the label, button texts, visibility and
 * styling. Both buttons get an OrderClickListener carrying the row position, which reports clicks
 * to the listener field. setOrders replaces the data, while removeOrder and appendOrders edit the
 * same JSONArray in place; each calls notifyDataSetChanged afterwards.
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

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.JsonArrayUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Null is allowed and shows an empty list; appendOrders does nothing while it is null.
	 */
	private JSONArray orders = null;

	private Context context;

	public OrderAdapter(Context context, JSONArray orders) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	/**
	 * Maps an order status to the state label and the left and right buttons. Every branch that
	 * shows the right button sets its background and text color again, because rows are recycled.
	 * Status 35 makes it red with white text, so a later bind of the same view to another status
	 * must turn it gray again.
	 */
	private void updateButtons(int status, TextView stateView, TextView leftView, TextView rightView, boolean isDisplayRefundButton) {
		// -1 is what getView passes when the order has no readable status; it hides the label and
		// both buttons.
		if (-1 == status) {
			stateView.setVisibility(View.GONE);
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		} else {
			stateView.setVisibility(View.VISIBLE);
			switch (status) {
			// Status 35 is the only case with the red pay_now button, paired with a close_trade
			// left button.
			case 35:
				// 待付款
				stateView.setText(R.string.wait_to_pay);

				leftView.setVisibility(View.VISIBLE);
				leftView.setText(R.string.close_trade);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_red);
				rightView.setTextColor(context.getResources().getColor(R.color.white));
				rightView.setText(R.string.pay_now);
				break;
			// Statuses 4, 95 and 96 show the refund request button only when the order's
			// isDisplayRequestRefund flag is true; otherwise the right button is hidden.
			case 4:
				stateView.setText(R.string.wait_to_buy);

				leftView.setVisibility(View.GONE);

				if (isDisplayRefundButton) {
					rightView.setVisibility(View.VISIBLE);
					rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
					rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
					rightView.setText(R.string.application_for_refund);
				} else {
					rightView.setVisibility(View.GONE);
				}
				break;
			case 5:
				stateView.setText(R.string.wait_to_send);

				leftView.setVisibility(View.GONE);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.remind_delivery);
				break;
			case 6:
				stateView.setText(R.string.wait_to_receive);

				// Status 6 is the only case whose left button reads logistics_info.
				leftView.setVisibility(View.VISIBLE);
				leftView.setText(R.string.logistics_info);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.confirm_received);
				break;
			case 7:
				stateView.setText(R.string.trade_finished);

				leftView.setVisibility(View.GONE);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.delete_order);
				break;
			// Statuses 8 and 85 render identically: trade_closed with a delete_order right button
			// and no left button.
			case 8:
				stateView.setText(R.string.trade_closed);

				leftView.setVisibility(View.GONE);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.delete_order);
				break;
			case 65:
				stateView.setText(R.string.trade_success);

				leftView.setVisibility(View.VISIBLE);
				leftView.setText(R.string.delete_order);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.evaluate_now);
				break;
			case 85:
				stateView.setText(R.string.trade_closed);

				leftView.setVisibility(View.GONE);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.delete_order);
				break;
			// 95 and 96 share one branch: refund_process with the same optional refund button as
			// status 4.
			case 95:
			case 96:
				stateView.setText(R.string.refund_process);

				leftView.setVisibility(View.GONE);

				if (isDisplayRefundButton) {
					rightView.setVisibility(View.VISIBLE);
					rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
					rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
					rightView.setText(R.string.application_for_refund);
				} else {
					rightView.setVisibility(View.GONE);
				}
				break;
			// Status 97 shows have_refund and offers close_trade on the right button.
			case 97:
				stateView.setText(R.string.have_refund);

				leftView.setVisibility(View.GONE);

				rightView.setVisibility(View.VISIBLE);
				rightView.setBackgroundResource(R.drawable.list_button_bg_gray);
				rightView.setTextColor(context.getResources().getColor(R.color.list_summary_text_color));
				rightView.setText(R.string.close_trade);
				break;

			}
		}
	}

	/**
	 * Returns null for positions outside the array and for elements that are not JSON objects,
	 * since the JSONException is swallowed.
	 */
	public JSONObject getOrder(int position) {
		if (position < 0 || position >= orders.length()) {
			return null;
		}
		JSONObject order = null;
		try {
			order = orders.getJSONObject(position);
		} catch (JSONException e) {
		}

		return order;
	}

	/**
	 * Package-visible so OrderClickListener reads it at click time; a listener set after rows are
	 * drawn still receives their clicks.
	 */
	OnItemViewClickListener listener;

	public void setListener(OnItemViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the caller's array itself, so later appends and removals change that same array.
	 */
	public void setOrders(JSONArray orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	public void removeOrder(int position) {
		// Negative positions are ignored; removal of the rest is left to
		// JsonArrayUtils.removeItem, after which the rows redraw.
		if (position < 0) {
			return;
		}
		JsonArrayUtils.removeItem(orders, position);
		notifyDataSetChanged();
	}

	public void appendOrders(JSONArray additionalOrders) {
		if (orders == null) {
			return;
		}
		if (additionalOrders == null) {
			return;
		}
		if (additionalOrders.length() < 1) {
			return;
		}

		try {
			// only orders older than the last one already shown are appended
			// (all of them while the list is empty)
			JSONObject last = orders.optJSONObject(orders.length() - 1);
			// Example: if the last shown order has updateTime 1000 and the new page holds 1200,
			// 900 and 800, only 900 and 800 are appended, in page order, because every entry is
			// compared with that same start value. On an empty list optJSONObject(-1) returns
			// null, giving Long.MAX_VALUE. A JSONException, such as a missing updateTime, ends the
			// loop and is logged; entries appended before it remain.
			long start = last == null ? Long.MAX_VALUE : last.getLong("updateTime");
			for (int i = 0; i < additionalOrders.length(); i++) {
				if (additionalOrders.getJSONObject(i).getLong("updateTime") < start) {
					orders.put(additionalOrders.getJSONObject(i));
				}
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return orders == null ? 0 : orders.length();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(R.layout.item_order, parent, false);
			holder.header = (CircleImageView) convertView.findViewById(R.id.imageView_carrier_header);
			holder.carrierName = (TextView) convertView.findViewById(R.id.textView_carrier_name);
			holder.state = (TextView) convertView.findViewById(R.id.textView_state);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView_thumbnail);
			holder.introduction = (TextView) convertView.findViewById(R.id.textView_introduction);
			holder.buyPlace = (TextView) convertView.findViewById(R.id.textView_buy_place);
			holder.price = (TextView) convertView.findViewById(R.id.textView_price);
			holder.number = (TextView) convertView.findViewById(R.id.textView_number);
			holder.logisticsLocation = (TextView) convertView.findViewById(R.id.textView_logistics_location);
			holder.leftButton = (TextView) convertView.findViewById(R.id.textView_left);
			holder.rightButton = (TextView) convertView.findViewById(R.id.textView_right);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		JSONObject item = getOrder(position);

		if (!item.isNull("errandsPortrait")) {
			try {
				ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(item.getString("errandsPortrait"), holder.header);
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		} else {
			// A null URI clears the image, so a recycled row keeps no earlier carrier's.
			ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(null, holder.header);
		}

		// Fields the order lacks stay empty, not kept from a recycled row.
		holder.carrierName.setText(null);
		holder.introduction.setText(null);
		holder.buyPlace.setText(null);
		holder.price.setText(null);
		holder.number.setText(null);

		if (!item.isNull("errandsNickname")) {
			try {
				holder.carrierName.setText(item.getString("errandsNickname"));
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}

		// -1 stands for no status and makes updateButtons hide the label and both buttons; an
		// unreadable value also leaves it at -1.
		int status = -1;
		if (!item.isNull("status")) {
			try {
				status = item.getInt("status");
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}

		// Defaults to false, so the refund button stays hidden unless the order sets the flag.
		boolean isDisplayRefundButton = false;
		if (!item.isNull("isDisplayRequestRefund")) {
			try {
				isDisplayRefundButton = item.getBoolean("isDisplayRequestRefund");
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}

		updateButtons(status, holder.state, holder.leftButton, holder.rightButton, isDisplayRefundButton);

		try {
			// A missing photoList, or one with no entries, shows a fixed placeholder drawable;
			// otherwise the first photo URL is loaded. A photoList that is not an array throws, is
			// logged, and leaves the thumbnail as it was.
			if (!item.isNull("photoList")) {
				JSONArray photoList = item.getJSONArray("photoList");
				if (photoList == null || photoList.length() < 1) {
					ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);
				} else {
					if (photoList != null && photoList.length() > 0) {
						ImageLoaderHelper.getImageLoader(context).displayImage(photoList.getString(0), holder.thumbnail);
					} else {
						ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);
					}
				}
			} else {
				ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("itemName")) {
				holder.introduction.setText(item.getString("itemName"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		try {
			if (!item.isNull("origin")) {
				holder.buyPlace.setText(item.getString("origin"));
			}
		} catch (JSONException e) {
			ErrorLogger.logException(this, null, e);
		}

		// A total of zero or less shows the agreed-price text instead of an amount; the value is
		// parsed from its string form, so "12.5" shows as 12.5, and one that does not parse shows
		// no price.
		try {
			if (!item.isNull("total")) {
				float total = Float.parseFloat(item.getString("total"));
				if (total > 0) {
					holder.price.setText(context.getString(R.string.rmb_price_format, String.valueOf(total)));
				} else {
					holder.price.setText(context.getString(R.string.product_agreement_price));
				}
			}
		} catch (JSONException | NumberFormatException e) {
			ErrorLogger.logException(this, null, e);
		}

		if (!item.isNull("quantity")) {
			try {
				// quantity is read as a string and inserted into the number_format resource.
				holder.number.setText(context.getString(R.string.number_format, item.getString("quantity")));
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}

		// An absent, null or empty errandsPosition hides the location line instead of showing text
		// left over from a recycled row.
		String logisticsLocation = null;
		if (!item.isNull("errandsPosition")) {
			try {
				logisticsLocation = item.getString("errandsPosition");
			} catch (JSONException e) {
				ErrorLogger.logException(this, null, e);
			}
		}
		if (TextUtils.isEmpty(logisticsLocation)) {
			holder.logisticsLocation.setVisibility(View.GONE);
		} else {
			holder.logisticsLocation.setVisibility(View.VISIBLE);
			holder.logisticsLocation.setText(logisticsLocation);
		}

		// A new listener on each bind carries this row's position, so a recycled view reports the
		// row it now shows.
		OrderClickListener clickListener = new OrderClickListener(this, position);
		holder.leftButton.setOnClickListener(clickListener);
		holder.rightButton.setOnClickListener(clickListener);

		return convertView;
	}
}
