/*
 * Lists order JSON objects one per row, showing avatar, nickname, schedule, fee rate and total
 * price. setOrders replaces the array and refreshes the list. appendOrders builds a longer copy
 * and hands it to setOrders, so it refreshes the list as well. getView reads each row through
 * getOrder.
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
import com.renmevio.haidai.log.ErrorLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray orders;

    /**
     * orders may be null; getCount then reports no rows until setOrders supplies an array.
     */
    public ShareOrderAdapter(Context ctx, JSONArray orders) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    /**
     * Returns null for positions outside the array or entries that are not objects; unlike
     * getCount, it expects orders to be non-null.
     */
    public JSONObject getOrder(int position) {
        JSONObject order = null;
        if (position >= 0 && position < orders.length()) {
            try {
                order = orders.getJSONObject(position);
            } catch (JSONException ex) {
            }
        }
        return order;
    }

    public void setOrders(JSONArray orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Adds a later page after the rows already shown.
     */
    public void appendOrders(JSONArray more) {
        // Builds a new array from the rows already shown and then the new page, so 10 shown and 5
        // more give 15 rows. more must be non-null, and with no current orders only the new page
        // remains.
        JSONArray shown = new JSONArray();
        for (int i = 0; i < getCount(); i++) shown.put(orders.opt(i));
        for (int i = 0; i < more.length(); i++) shown.put(more.opt(i));
        setOrders(shown);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup group) {
        // The holder is made once per inflated row and reused from the view's tag.
        ShareOrderHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_share_order_carrier, group, false);
            holder = new ShareOrderHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.imageView_header);
            holder.name = (TextView) view.findViewById(R.id.textView_name);
            holder.cost = (TextView) view.findViewById(R.id.textView_cost);
            holder.tripTime = (TextView) view.findViewById(R.id.textView_trip_time);
            holder.handPrice = (TextView) view.findViewById(R.id.textView_hand_price);
            view.setTag(holder);

        } else {
            holder = (ShareOrderHolder) view.getTag();
        }
        JSONObject order = getOrder(position);

        String avatarUrl = null;
        try {
            if (!order.isNull("portrait")) {
                avatarUrl = order.getString("portrait");
            }
            if (TextUtils.isEmpty(avatarUrl)) {
                // fall back to a bundled drawable
                avatarUrl = "drawable://2130837714";
            }
            // Setting the avatar on every bind replaces whatever image a recycled row was showing.
            ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(avatarUrl, holder.avatar);
        } catch (JSONException ex) {
            ErrorLogger.logError(this, null, ex);
        }

        // Fields the order lacks stay empty, not kept from a recycled row.
        holder.name.setText(null);
        holder.tripTime.setText(null);
        holder.cost.setText(null);
        holder.handPrice.setText(null);
        try {
            String name = null;
            // nickname and scheduleInfo are shown as given; if either is absent, its text stays
            // cleared from above.
            if (!order.isNull("nickname")) {
                name = order.getString("nickname");
                holder.name.setText(name);
            }
        } catch (JSONException ex) {
            ErrorLogger.logError(this, null, ex);
        }

        try {
            String tripTime = null;
            if (!order.isNull("scheduleInfo")) {
                tripTime = order.getString("scheduleInfo");
                holder.tripTime.setText(tripTime);
            }
        } catch (JSONException ex) {
            ErrorLogger.logError(this, null, ex);
        }

        try {
            if (!order.isNull("feeRate")) {
                // The rate is a fraction shown as a whole percentage: 0.15 becomes
                // Math.round(15.0) = 15, then "15%", which fills the fee format string.
                float feeRate = (float) order.getDouble("feeRate");
                StringBuilder sb = new StringBuilder().append(Math.round(feeRate * 100)).append("%");
                holder.cost.setText(context.getString(R.string.errands_fee_format,
                        sb.toString()));
            }
        } catch (JSONException ex) {
            ErrorLogger.logError(this, null, ex);
        }

        if (!order.isNull("totalPrice")) {
            try {
                // totalPrice is read as a string and put into the currency format unchanged.
                holder.handPrice.setText(context.getString(R.string.rmb_price_format, order.getString("totalPrice")));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

        return view;
    }
}
