/*
 * Takes a trip-list response and, when its code is 200, passes the data array to the adapter. The
 * rows are appended or replaced according to the mode chosen when the request was built.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CarrierLoadListener implements Response.Listener{
	final CarrierListFragment fragment;
	/**
	 * Fixed per request by loadCarriers: true for load-more; false for the first load, a refresh
	 * or a country change.
	 */
	final boolean append;

	CarrierLoadListener(CarrierListFragment outer, boolean shouldAppend){
		fragment = outer;
		append = shouldAppend;
	}
	
	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response){
		try {
			// A missing or non-200 code returns early, but the finally block still runs
			// refreshComplete. For example, {"code":500} shows a toast and leaves the rows
			// unchanged.
			if (response == null || response.isNull("code") || response.getInt("code") != 200) {
				Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			JSONArray data = response.getJSONArray("data");
			if (append) {
				fragment.carrierAdapter.appendTrips(data);
			} else {
				fragment.carrierAdapter.setTrips(data);
			}
		} catch (JSONException e) {
			// Also reached when data is missing or is not an array.
			Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
			ErrorLogger.logError(this, null, e);
		} finally {
			fragment.refreshComplete();
		}
	}
}
