/*
 * Handles a status-change reply in PaymentActivity, closing the loading dialog first. On success
 * it marks buyData status 35, clears the intent action, shows the pay-now label and calls
 * submitPayment. On any other reply it toasts msg.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentStatusCallback implements Response.Listener {

    final PaymentActivity activity;

    PaymentStatusCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        handleStatus((JSONObject) result);
    }

    public void handleStatus(JSONObject result) {
        activity.dismissLoadingDialog();
        try {
            if (ResponseUtils.isSuccessResponse(result)) {
                activity.buyData.put("status", 35);
                activity.getIntent().setAction(null);
                activity.payButton.setText(R.string.pay_now);
                activity.submitPayment();
            } else {
                // A reply without msg throws here and is only logged, so the user sees no message.
                Toast.makeText(activity.getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }
}
