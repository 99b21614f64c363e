/*
 * Error callback for the delay-receive request from OrderDetailActivity; it leaves orderData and
 * the screen's content untouched, so the order stays shown as it was before the request.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Failure of the delay-receive request: log it, show a message and dismiss the dialog.
 */
class OrderDelayReceiveErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderDetailActivity activity;

    OrderDelayReceiveErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
