/*
 * Handles a failed trip-list request. It shows a load-failed toast and ends the refresh state
 * through refreshComplete, which stops the spinner and shows the empty view if no rows are loaded.
 * It then logs the error.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class CarrierLoadErrorListener implements Response.ErrorListener{
	final CarrierListFragment fragment;
	
	CarrierLoadErrorListener(CarrierListFragment outer){
		fragment = outer;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
		fragment.refreshComplete();
		ErrorLogger.logError(this, null, error);
	}
}
