/*
 * Handles an order request's reply for OrderDetailActivity. A success reply triggers
 * loadOrderDetail at once, without dismissing the loading dialog. Any other reply dismisses the
 * dialog and shows the server's "msg".
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderReloadResponseListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;

    OrderReloadResponseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            activity.loadOrderDetail();
        } else {
            activity.dismissLoadingDialog();
            try {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                // Reached when a failure reply has no "msg"; the dialog is already dismissed, so
                // the error is only logged.
                ErrorLogger.logException(this, null, e);
            }
        }
    }
}
