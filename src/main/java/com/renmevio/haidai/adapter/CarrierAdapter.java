/*
 * Feeds a pinned-section list whose row 0 is a two-tab header and whose other rows come from a
 * flat JSONArray built from schedule data. fillItems and addRecord turn each schedule into one
 * record row followed by its products packed two per row. In tab 0 the record is a trip object; in
 * tab 1 it is the schedule's location array. getItemViewType tells these kinds apart by their JSON
 * shape, and getView sends each kind to its own builder and holder. Tab clicks go through one
 * shared CarrierTabClickListener to an outside TabSelectListener.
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
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.ScaleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdapter extends BaseAdapter implements com.hb.views.PinnedSectionListAdapter {

    /**
     * Flattened rows without the header: adapter position p maps to items index p - 1, and null
     * means only the header is shown.
     */
    private JSONArray items;
    private Context context;

    private LayoutInflater inflater;

    /**
     * The tab the rows are shaped for; addRecord reads it while filling, so it must hold the new
     * tab before schedules for that tab are filled.
     */
    private int tabType = 0;

    private long lastUpdate;

    /**
     * tabType is still 0 here, so the first schedules are built as trip records.
     */
    public CarrierAdapter(Context ctx, JSONArray items) {
        super();

        context = ctx;

        inflater = LayoutInflater.from(context);

        this.items = items;
        lastUpdate = System.currentTimeMillis();

        fillItems(items, false);
    }

    /**
     * @return 0:即将运输 1:成功交易
     */
    public int getTabType() {
        return tabType;
    }

    /**
     * When the type changes, the rows are dropped and the list shrinks to the header alone until
     * setItems refills it; addRecord then shapes records for the new tab. Passing the current type
     * does nothing.
     */
    public void setTabType(int type, JSONArray array) {
        if (tabType != type) {
            tabType = type;
            items = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Clearing items first makes fillItems start a fresh array; if schedules is null or empty,
     * items stays null and only the header remains.
     */
    public void setItems(JSONArray schedules) {
        items = null;
        lastUpdate = System.currentTimeMillis();
        fillItems(schedules, false);
        notifyDataSetChanged();
    }

    /**
     * Count shown in the left tab's label; the setter does not notify the list, so the value
     * appears the next time the header is bound.
     */
    private int onGoingCount;

    // true for the tab header
    @Override
    public boolean isItemPinned(int position) {
        return position == 0;
    }

    public void setOnGoingCount(int count) {
        onGoingCount = count;
    }

    /**
     * Adds a later page below the current rows; it is ignored while no rows exist or the page is
     * empty, so the first page has to go through setItems.
     */
    public void appendItems(JSONArray schedules) {
        lastUpdate = System.currentTimeMillis();
        if (items != null && schedules != null && schedules.length() >= 1) {
            fillItems(schedules, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Count for the right tab's label, shown on the next header bind like onGoingCount.
     */
    private int successCount;

    public void setSuccessCount(int count) {
        successCount = count;
    }

    @Override
    public int getCount() {
        // The extra 1 is the tab header, which is counted even with no data.
        return items == null ? 1 : items.length() + 1;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Shift past the header; position 0, positions past the end and entries that fail to read
        // all give null.
        int index = position - 1;
        if (items != null && index >= 0 && index < items.length()) {
            try {
                item = items.get(index);
            } catch (JSONException ex) {
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 a trip record, 2 a location timeline and 3 a product pair; every
        // value must stay below getViewTypeCount's 4 so recycled views match their holders.
        int res = 0;
        switch (position) {
            case 0:
                res = 0;
                break;
            default: {
                // JSONObject rows come only from addRecord in tab 0; every other row is a
                // JSONArray.
                if (getItem(position) instanceof JSONObject) {
                    res = 1;
                } else {
                    JSONArray array = (JSONArray) getItem(position);
                    try {
                        if (array.length() >= 1) {
                            // A location entry has no price while a product has one, so a null
                            // price on the first element marks a timeline; an empty array is also
                            // treated as a timeline.
                            if (array.getJSONObject(0).isNull("price")) {
                                res = 2;
                            } else res = 3;
                        } else res = 2;
                    } catch (JSONException e) {
                        ErrorLogger.logError(this, null, e);
                        // A row whose first element cannot be read as an object is logged and
                        // drawn as a product pair.
                        return 3;
                    }
                }
                break;
            }
        }

        return res;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header and trip records are not selectable; timeline and product rows use
        // BaseAdapter's answer.
        return position != 0 && getItemViewType(position) != 1 ? super.isEnabled(position) : false;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {

        // The ListView hands back only views of the same type, so each builder can cast the
        // recycled view's tag to its own holder.
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                view = getTabsView(position, view, group);
                break;
            case 1:
                view = getTripView(position, view, group);
                break;
            case 2:
                view = getTimelineView(position, view, group);
                break;
            case 3:
                view = getProductView(position, view, group);
                break;
        }

        return view;
    }

    /**
     * Binds the pinned header: labels from the two counts, selection from tabType, and the shared
     * click listener on both tabs.
     */
    private View getTabsView(int position, View view, ViewGroup group) {
        TwoTextHolder holder = null;
        if (view == null) {
            holder = new TwoTextHolder();
            view = inflater.inflate(R.layout.layout_carrier_tabs, group, false);

            holder.first = (TextView) view.findViewById(R.id.textView_will_carry);
            holder.second = (TextView) view.findViewById(R.id.textView_have_carry);

            view.setTag(holder);
        } else {
            holder = (TwoTextHolder) view.getTag();
        }

        holder.first.setText(context.getString(R.string.on_going_count_format, onGoingCount));
        holder.second.setText(context.getString(R.string.success_carried_count_format, successCount));

        // Both tabs are cleared first so a recycled header never shows two selected tabs; after
        // any rebind the selection follows tabType, not the last click.
        holder.first.setSelected(false);
        holder.second.setSelected(false);

        switch (tabType) {
            case 0:
                holder.first.setSelected(true);
                break;
            case 1:
                holder.second.setSelected(true);
                break;
        }

        holder.first.setOnClickListener(tabClickListener);
        holder.second.setOnClickListener(tabClickListener);

        return view;
    }

    TabSelectListener tabListener;

    public void setTabListener(TabSelectListener tl) {
        tabListener = tl;
    }

    /**
     * One listener serves both tabs and tells them apart by view id.
     */
    private View.OnClickListener tabClickListener = new CarrierTabClickListener(this);

    // Adds a header record for each entry, followed by its products grouped two per row.
    private void fillItems(JSONArray schedules, boolean isAppend) {
        // Null or empty input leaves items untouched, even when not appending.
        if (schedules == null || schedules.length() < 1) return;
        // Appending keeps existing rows; a replace, or a first fill, starts a new array.
        if (items == null || !isAppend) {
            items = new JSONArray();
        }
        for (int i = 0; i < schedules.length(); i++) {
            try {
                JSONObject schedule = schedules.getJSONObject(i);
                // The record row goes in before the products, so each section heading sits above
                // its pairs.
                addRecord(schedule);
                if (schedule == null || schedule.isNull("item")) continue;
                JSONArray data = schedule.getJSONArray("item");

                // Ceiling of half: 5 products give size 3, making rows [0,1], [2,3] and [4], where
                // the last row holds one product.
                int size = data.length() % 2 == 0 ?
                        data.length() / 2 : data.length() / 2 + 1;
                for (int j = 0; j < size; j++) {
                    JSONArray array = new JSONArray();
                    array.put(data.get(j * 2));
                    int index = j * 2 + 1;
                    if (index < data.length()) {
                        array.put(data.get(j * 2 + 1));
                    }
                    items.put(array);
                }
            } catch (JSONException e) {
                // The error drops the rest of this schedule, but later schedules are still filled.
                ErrorLogger.logError(this, null, e);
            }
        }
    }

    private void addRecord(JSONObject schedule) {
        try {
            // Tab 0 copies only four string fields into a new object; if any is missing, getString
            // throws and no record row is added.
            if (tabType == 0) {
                JSONObject record = new JSONObject();
                record.put("destinationCountry", schedule.getString("destinationCountry"));
                record.put("destinationCity", schedule.getString("destinationCity"));
                record.put("date", schedule.getString("date"));
                record.put("idle", schedule.getString("idle"));
                items.put(record);
            } else {
                // Tab 1 adds the schedule's location array itself as the row, which
                // getTimelineView draws.
                JSONArray data = schedule.getJSONArray("location");
                items.put(data);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * Binds a trip record row: a title from country and city, the date as subtitle, and a
     * description line only when one is present.
     */
    private View getTripView(int position, View view, ViewGroup group) {
        TripInfoHolder holder = null;
        if (view == null) {
            holder = new TripInfoHolder();
            view = inflater.inflate(R.layout.item_carrier_product_section, group, false);
            holder.divider = view.findViewById(R.id.view_divider);
            holder.title = (TextView) view.findViewById(R.id.textView_trip);
            holder.subtitle = (TextView) view.findViewById(R.id.textView_trip_time);
            holder.detail = (TextView) view.findViewById(R.id.textView_trip_description);
            view.setTag(holder);
        } else {
            holder = (TripInfoHolder) view.getTag();
        }

        // Position 1 is the first row under the header, so it needs no divider above it.
        if (position == 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        JSONObject trip = (JSONObject) getItem(position);
        try {
            StringBuilder sb = new StringBuilder();

            // Example: country and city give "Country (City)"; an empty city leaves the country
            // alone.
            if (!trip.isNull("destinationCountry")) {
                sb.append(trip.getString("destinationCountry"));
            }

            if (!trip.isNull("destinationCity")) {
                String city = trip.getString("destinationCity");
                if (!TextUtils.isEmpty(city)) {
                    sb.append(" (").append(city).append(")");
                }
            }

            holder.title.setText(sb.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            if (!trip.isNull("date")) {
                holder.subtitle.setText(trip.getString("date"));
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        // addRecord copies no description key, so the rows it builds always hide the detail line.
        String description = null;
        if (!trip.isNull("description")) {
            try {
                description = trip.getString("description");
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

        if (TextUtils.isEmpty(description)) {
            holder.detail.setVisibility(View.GONE);
        } else {
            holder.detail.setVisibility(View.VISIBLE);
            holder.detail.setText(description);
        }

        return view;
    }

    /**
     * Shows up to three entries of a location array, one per text slot, each as date then place;
     * entries after the third are not shown.
     */
    private View getTimelineView(int position, View view, ViewGroup group) {
        TimelineHolder holder = null;
        if (view == null) {
            holder = new TimelineHolder();
            view = inflater.inflate(R.layout.item_carrier_product_timeline_section, group, false);
            holder.divider = view.findViewById(R.id.view_divider);
            holder.title = (TextView) view.findViewById(R.id.textView_location1);
            holder.subtitle = (TextView) view.findViewById(R.id.textView_location2);
            holder.detail = (TextView) view.findViewById(R.id.textView_location3);
            view.setTag(holder);
        } else {
            holder = (TimelineHolder) view.getTag();
        }

        // A recycled row shows all three slots again; those its trip lacks are hidden below.
        holder.title.setVisibility(View.VISIBLE);
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.detail.setVisibility(View.VISIBLE);
        if (position == 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        JSONArray array = (JSONArray) getItem(position);
        if (array != null && array.length() > 0) {
            try {
                JSONObject object = array.getJSONObject(0);
                StringBuilder sb = new StringBuilder();
                if (!object.isNull("date")) {
                    sb.append(object.getString("date"));
                }

                if (!object.isNull("place")) {
                    sb.append(" ").append(object.getString("place"));
                }

                holder.title.setText(sb.toString());
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (array != null && array.length() > 1) {
            try {
                JSONObject object = array.getJSONObject(1);
                StringBuilder sb = new StringBuilder();
                if (!object.isNull("date")) {
                    sb.append(object.getString("date"));
                }

                if (!object.isNull("place")) {
                    sb.append(" ").append(object.getString("place"));
                }

                holder.subtitle.setText(sb.toString());
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        if (array != null && array.length() > 2) {
            try {
                JSONObject object = array.getJSONObject(2);
                StringBuilder sb = new StringBuilder();
                if (!object.isNull("date")) {
                    sb.append(object.getString("date"));
                }

                if (!object.isNull("place")) {
                    sb.append(" ").append(object.getString("place"));
                }

                holder.detail.setText(sb.toString());
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.detail.setVisibility(View.GONE);
        }
        return view;
    }

    OnItemViewClickListener listener;

    public void setListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds a pair row of one or two products, each with photo, formatted price and info text.
     */
    private View getProductView(int position, View view, ViewGroup group) {
        DoubleItemHolder holder = null;
        if (view == null) {
            holder = new DoubleItemHolder();
            view = inflater.inflate(R.layout.item_carrier_product, group, false);

            holder.container = view.findViewById(R.id.layout_product1);
            holder.photo1 = (ScaleImageView) view.findViewById(R.id.imageView_thumbnail1);
            holder.label1 = (TextView) view.findViewById(R.id.textView_introduction1);
            holder.price1 = (TextView) view.findViewById(R.id.textView_price1);

            holder.container2 = view.findViewById(R.id.layout_product2);
            holder.photo2 = (ScaleImageView) view.findViewById(R.id.imageView_thumbnail2);
            holder.label2 = (TextView) view.findViewById(R.id.textView_introduction2);
            holder.price2 = (TextView) view.findViewById(R.id.textView_price2);

            view.setTag(holder);
        } else {
            holder = (DoubleItemHolder) view.getTag();
        }
        JSONArray array = (JSONArray) getItem(position);
        // Each slot sets its photo, price and text on every bind, also when the product lacks
        // one, so a recycled row keeps nothing of the products it showed before.
        if (array.length() > 0) {
            try {

                JSONObject object = array.getJSONObject(0);
                // The product object is kept on its container's tag, so a click handler can reach
                // the exact product.
                holder.container.setTag(object);

                ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(
                        object.isNull("photoUrl") ? null : object.getString("photoUrl"), holder.photo1);

                if (!object.isNull("price")) {
                    // The price string is placed unchanged into the currency format.
                    holder.price1.setText(context.getString(R.string.rmb_price_format,
                            object.getString("price")));
                } else {
                    holder.price1.setText(null);
                }
                if (!object.isNull("itemInfo")) {
                    holder.label1.setText(object.getString("itemInfo"));
                } else {
                    holder.label1.setText(null);
                }

            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }


        }

        if (array.length() > 1) {
            holder.container2.setVisibility(View.VISIBLE);
            try {
                JSONObject object = array.getJSONObject(1);
                holder.container2.setTag(object);
                ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(
                        object.isNull("photoUrl") ? null : object.getString("photoUrl"), holder.photo2);

                if (!object.isNull("price")) {
                    holder.price2.setText(context.getString(R.string.rmb_price_format,
                            object.getString("price")));
                } else {
                    holder.price2.setText(null);
                }
                if (!object.isNull("itemInfo")) {
                    holder.label2.setText(object.getString("itemInfo"));
                } else {
                    holder.label2.setText(null);
                }

            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row's layout.
            holder.container2.setVisibility(View.INVISIBLE);
        }

        // Both listeners receive the same row position; only the container tags differ between the
        // two slots.
        holder.container.setOnClickListener(new ItemClickListener(this, position));
        holder.container2.setOnClickListener(new ItemClickListener(this, position));

        return view;
    }

}
