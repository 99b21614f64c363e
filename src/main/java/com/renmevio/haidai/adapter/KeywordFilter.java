/*
 * Fetches keyword suggestions from the server for AutoCompleteAdapter. performFiltering runs on
 * the Filter's worker thread and blocks there on a Volley RequestFuture until the POST to
 * searchKeywordMatchUrl answers. publishResults then runs on the UI thread and hands the returned
 * array to the adapter.
 */
package com.renmevio.haidai.adapter;

import android.widget.Filter;

import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

class KeywordFilter extends Filter
{
    final AutoCompleteAdapter adapter;

    KeywordFilter(AutoCompleteAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults ret = new FilterResults();
        try
        {
            com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
            JSONObject request = new JSONObject();
            request.put("keyword", constraint);
            com.android.volley.toolbox.JsonObjectRequest req = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, ApiUrls.searchKeywordMatchUrl, request, future, future);
            RequestManager.getInstance(adapter.context.getApplicationContext()).addRequestWithOptions(req, false, false);
            // get() with no timeout waits until Volley delivers a response or an error. An error
            // arrives as an exception and is caught below, the same way a missing data key is.
            JSONObject json = (JSONObject) future.get();
            JSONArray arr = json.getJSONArray("data");
            ret.values = arr;
            ret.count = arr.length();

        } catch (Exception e)
        {
            ErrorLogger.logError(this, null, e);
            ret.values = null;
            ret.count = 0;
        }
        return ret;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        adapter.data = (JSONArray) results.values;
        // A non-empty result redraws the list; an empty or failed one, whose values is null,
        // invalidates it.
        if (results.count > 0)
        {
            adapter.notifyDataSetChanged();
        } else
        {
            adapter.notifyDataSetInvalidated();
        }
    }
}
