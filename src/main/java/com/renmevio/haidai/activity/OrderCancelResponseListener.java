/*
 * Handles the reply to an order-cancel request. Success sets "status" on the activity's cached
 * orderData to 8 and redraws it locally, without reloading from the server. Failure shows the
 * server's "msg".
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCancelResponseListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;

    OrderCancelResponseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        // Dismissed first, before any parsing, so the dialog closes whatever the reply holds.
        activity.dismissLoadingDialog();
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                activity.orderData.put("status", 8);
                activity.applyOrderData(activity.orderData);
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logException(this, null, e);
        }
    }
}
