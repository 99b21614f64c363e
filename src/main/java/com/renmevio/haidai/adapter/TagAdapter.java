/*
 * Shows a JSONArray of strings as a list of tag labels, one TextView per row; setTags swaps in a
 * new array and refreshes the list.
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

public class TagAdapter extends BaseAdapter {
    private Context context;
    private JSONArray tags;
    private LayoutInflater inflater;

    public TagAdapter(Context ctx, JSONArray tags) {
        context = ctx;
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Gives null when the array is null or the position is out of range; an entry that getString
     * rejects is logged and also gives null.
     */
    public String getTag(int position) {
        String tag = null;
        if (tags != null && position >= 0 && position < tags.length()) {
            try {
                tag = tags.getString(position);
            } catch (JSONException ex) {
                ErrorLogger.logError(this, null, ex);
            }
        }
        return tag;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.length();
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // The root of the item_tag layout must itself be a TextView, because it is cast and reused
        // as the whole row.
        TextView tv = null;
        if (view == null) {
            tv = (TextView) inflater.inflate(R.layout.item_tag, group, false);
        } else {
            tv = (TextView) view;
        }
        // Setting the text on every bind overwrites the label a recycled row carried.
        tv.setText(getTag(position));
        return tv;
    }
}
