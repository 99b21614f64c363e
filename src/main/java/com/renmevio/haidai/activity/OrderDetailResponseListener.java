/*
 * Handles the order-detail reply for OrderDetailActivity. Success stores "data" as the activity's
 * orderData, draws it and calls refreshOrder. A failure "msg" or a parse error shows a toast,
 * calls refreshOrder and then closes the activity, since there is no order to show.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailResponseListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;

    OrderDetailResponseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // Stored before applyOrderData so that later handlers, such as the cancel
                // listener, update this same object.
                activity.orderData = response.getJSONObject("data");
                activity.applyOrderData(activity.orderData);
                activity.refreshOrder();
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                activity.refreshOrder();
                activity.finish();
            }
        } catch (JSONException e) {
            ErrorLogger.logException(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            activity.refreshOrder();
            activity.finish();
        }
    }
}
