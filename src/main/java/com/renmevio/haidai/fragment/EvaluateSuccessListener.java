/*
 * Handles the evaluation response. A success shows a toast and closes the dialog, and any other
 * response shows the server's msg text. Loading is hidden in both cases.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class EvaluateSuccessListener implements Response.Listener{
	final EvaluateCarrierDialogFragment fragment;
	
	EvaluateSuccessListener(EvaluateCarrierDialogFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response){
		if (ResponseUtils.isSuccessResponse(response)) {
			Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.evaluate_success, Toast.LENGTH_SHORT).show();
			fragment.dismiss();
		} else {
			try {
				// If msg is missing, the JSONException is only logged and no toast appears.
				Toast.makeText(fragment.getActivity().getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}
		}
		fragment.hideLoading();
	}
}
