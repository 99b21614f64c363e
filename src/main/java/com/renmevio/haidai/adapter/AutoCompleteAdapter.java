/*
 * Feeds a dropdown of keyword suggestions from a JSONArray of strings, one row per entry. The
 * array starts as the constructor argument and is replaced by KeywordFilter, which getFilter
 * creates once and reuses, each time a new constraint is filtered. getCount, getItem and getView
 * all read whatever array is current, so a null array simply gives an empty list.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renmevio.haidai.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable
{
    /**
     * Package-visible so KeywordFilter can swap in each new result array; it may be null.
     */
    JSONArray           data;
    /**
     * Also read by KeywordFilter for the application context its request is queued with.
     */
    Context             context;
    private LayoutInflater inflater;
    private KeywordFilter filter;

    public AutoCompleteAdapter(Context ctx, JSONArray data)
    {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    /**
     * Returns null for a null array, an out-of-range position or an entry getString rejects, so
     * getView may set null text.
     */
    public String getKeyword(int position)
    {
        String ret = null;
        if (data != null && position >= 0 && position < data.length())
        {
            try
            {
                ret = data.getString(position);

            } catch (JSONException e)
            {
            }
        }

        return ret;
    }

    @Override
    public int getCount()
    {
        return this.data == null ? 0 : this.data.length();
    }

    @Override
    public Filter getFilter()
    {
        if (filter == null)
        {
            filter = new KeywordFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position)
    {
        return getKeyword(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (null == view)
        {
            view = inflater.inflate(R.layout.item_search_auto_complete, parent, false);
        }
        // The cast needs the root of item_search_auto_complete to be a TextView.
        TextView textView = (TextView) view;
        textView.setText(getKeyword(position));
        return view;
    }


}
