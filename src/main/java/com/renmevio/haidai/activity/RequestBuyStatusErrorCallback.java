/*
 * Handles a status change that failed at the network level by logging it, showing an
 * operation-failed toast and closing the loading dialog; the order list is left unchanged.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class RequestBuyStatusErrorCallback implements Response.ErrorListener {

    final RequestBuyActivity activity;

    RequestBuyStatusErrorCallback(final RequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ErrorLogger.logException(this, null, error);

        Toast.makeText(this.activity.getApplicationContext(), R.string.operate_failed,
                Toast.LENGTH_SHORT).show();
        this.activity.dismissLoadingDialog();
    }

}
