/*
 * When loading the order detail fails at the network level, logs it, shows the load-failed toast,
 * calls refreshOrder and closes OrderDetailActivity, the same way OrderDetailResponseListener
 * handles a failed reply.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderLoadErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderDetailActivity activity;

    OrderLoadErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshOrder();
        activity.finish();
    }
}
