/*
 * When the order-cancel request fails at the network level, logs the error, shows the generic
 * operation-failed toast and dismisses the loading dialog; the order data is left unchanged.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderCancelErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderDetailActivity activity;

    OrderCancelErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
