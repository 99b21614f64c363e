/*
 * Handles the reply to creating an order in PaymentActivity, closing the loading dialog first. On
 * success it copies the new id and orderCode from data into buyData, sets status to 35, clears the
 * intent action, relabels the pay button and calls submitPayment. Otherwise it toasts msg.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentOrderCreatedCallback implements Response.Listener {

    final PaymentActivity activity;

    PaymentOrderCreatedCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        handleOrderCreated((JSONObject) result);
    }

    public void handleOrderCreated(JSONObject result) {
        activity.dismissLoadingDialog();
        try {
            if (ResponseUtils.isSuccessResponse(result)) {
                // If data lacks id or orderCode, the JSONException stops the method here, before
                // submitPayment runs, and is only logged.
                activity.buyData.put("orderID", result.getJSONObject("data").getString("id"));
                activity.buyData.put("orderCode", result.getJSONObject("data").getString("orderCode"));
                activity.buyData.put("status", 35);
                activity.getIntent().setAction(null);
                activity.payButton.setText(R.string.pay_now);
                // Called last, once buyData holds the order id, code and status.
                activity.submitPayment();
            } else {
                Toast.makeText(activity.getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }
}
