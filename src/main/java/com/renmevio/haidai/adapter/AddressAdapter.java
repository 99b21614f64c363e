/*
 * Shows a JSONArray of address objects as rows with name, phone, address text, a default checkbox
 * and a delete button. The array comes from setAddresses and is edited in place by removeAddress,
 * each change followed by notifyDataSetChanged. Each row hands its position to new listener
 * objects that also receive this adapter, and the action string decides whether the row's action
 * area is shown.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.JsonArrayUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private JSONArray addresses = null;
    OnItemViewClickListener listener;
    /**
     * Compared in getView with the choose-address action to hide the divider and the action area.
     */
    private String action;

    /**
     * This is updated while rows are drawn, so it holds the last default row seen by getView and
     * stays 0 if none has been drawn; a removal moves it with the rows, or back to 0 when the
     * default itself goes.
     */
    private int defaultPosition = 0;

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public AddressAdapter(Context context, JSONArray addresses, String action) {
        this.inflater = LayoutInflater.from(context);
        this.action = action;
    }

    public JSONObject getAddress(int position) {
        // Returns null for a missing array, an index out of range, or an entry that is not a JSON
        // object, the last case being logged.
        if (this.addresses != null && position >= 0 && position < this.addresses.length()) {
            try {
                return this.addresses.getJSONObject(position);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        return null;
    }

    public void setListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    public void setAddresses(JSONArray addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void removeAddress(int position) {
        // Negative positions are ignored. The default index follows the rows: with default 3,
        // removing 1 makes it 2, removing 3 resets it to 0, and removing 5 leaves it at 3.
        if (position >= 0) {
            JsonArrayUtils.removeItem(this.addresses, position);
            if (position < defaultPosition) defaultPosition--;
            else if (position == defaultPosition) defaultPosition = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.addresses == null ? 0 : this.addresses.length();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address, parent, false);
            holder = new AddressHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        JSONObject address = getAddress(position);
        // A position inside getCount can still give null when its entry is not a JSON object, and
        // that is treated as an error.
        if (address == null) {
            throw new IllegalArgumentException("The item on position " + position + " is null");
        }

        // Null or missing fields empty their text, so a recycled row keeps none of an earlier
        // address.
        if (!address.isNull("name")) {
            try {
                holder.nameView.setText(address.getString("name"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.nameView.setText(null);
        }

        if (!address.isNull("phone")) {
            try {
                holder.phoneView.setText(address.getString("phone"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.phoneView.setText(null);
        }

        if (!address.isNull("address")) {
            try {
                holder.addressView.setText(address.getString("address"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            holder.addressView.setText(null);
        }

        boolean isDefault = false;
        // A missing, null or unparsable flag leaves isDefault false; only the unparsable case is
        // logged.
        if (!address.isNull("isDefault")) {
            try {
                isDefault = address.getBoolean("isDefault");
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

        if (isDefault) {
            defaultPosition = position;
        }

        // In choose-address mode the divider and action area are hidden; in any other mode,
        // including a null action, they are shown.
        if ("com.renmevio.haidai.action.CHOSE_ADDRESS".equals(this.action)) {
            holder.dividerView.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
        }

        // The old listener is removed first so that setChecked below, on a recycled row, does not
        // fire a listener bound to another position.
        holder.defaultCheckBox.setOnCheckedChangeListener(null);

        if (isDefault) {
            // The default row is checked and disabled so it cannot be unchecked; other rows stay
            // enabled so they can be made the default.
            holder.defaultCheckBox.setChecked(true);
            holder.defaultCheckBox.setEnabled(false);
        } else {
            holder.defaultCheckBox.setChecked(false);
            holder.defaultCheckBox.setEnabled(true);
        }

        // New listeners carry this row's position, replacing those of the row the view was
        // recycled from.
        holder.defaultCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
        holder.deleteButton.setOnClickListener(new IndexClickListener(this, position));
        return convertView;
    }
}
