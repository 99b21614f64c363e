/*
 * Volley listener for a PersonalFragment's order-counts request. A success reply passes its data
 * object to updateOrderCounts. Any other reply shows the server's msg as a toast, and a JSON read
 * error is logged and shows load_failed.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCountsResponseListener implements com.android.volley.Response.Listener {

    final PersonalFragment owner;

    OrderCountsResponseListener(PersonalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener delivers Object, so the request must produce a JSONObject or this cast
        // throws.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // A success reply without a data object throws JSONException, which is handled
                // below with the load_failed toast.
                JSONObject data = response.getJSONObject("data");
                owner.updateOrderCounts(data);
            } else {
                Toast.makeText(HdApplication.getInstance(),
                        response.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed,
                    Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on every path, including JSON errors, so the fragment's loading always ends after
            // a response.
            owner.finishLoading();
        }
    }
}
