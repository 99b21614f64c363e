/*
 * On a network failure of an order-list request, logs the error, shows the operation-failed toast
 * and dismisses the loading dialog; the adapter's orders and the list stay as they were.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderListErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderListActivity activity;

    OrderListErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
