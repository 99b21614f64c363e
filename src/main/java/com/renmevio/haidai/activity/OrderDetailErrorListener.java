/*
 * On a network failure of a request made for OrderDetailActivity, logs the error, shows the
 * operation-failed toast and dismisses the loading dialog, keeping the activity and its order data
 * open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderDetailErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderDetailActivity activity;

    OrderDetailErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
