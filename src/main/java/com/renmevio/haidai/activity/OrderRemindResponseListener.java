/*
 * Handles the reply to a remind request from OrderDetailActivity. The loading dialog is dismissed
 * first on every reply. Success then shows the reminded toast and failure shows the server's
 * "msg"; the order data is not changed.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderRemindResponseListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;

    OrderRemindResponseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        activity.dismissLoadingDialog();
        if (ResponseUtils.isSuccessResponse(response)) {
            Toast.makeText(activity.getApplicationContext(), R.string.have_reminded, Toast.LENGTH_SHORT).show();
        } else {
            try {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                // A failure reply without "msg" is only logged, so the user sees no toast in that
                // case.
                ErrorLogger.logException(this, null, e);
            }
        }
    }
}
