/*
 * Volley error handler for an order reminder request. It logs the error, toasts the operate-failed
 * text, and closes the loading dialog so the screen leaves its busy state.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderListRemindErrorListener implements Response.ErrorListener {

    final OrderListActivity activity;

    OrderListRemindErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.logError(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
