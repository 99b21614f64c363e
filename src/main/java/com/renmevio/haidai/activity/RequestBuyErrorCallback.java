/*
 * Handles a failed network request on the request-buy screen by showing a load-failed toast,
 * ending the loading state and logging the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class RequestBuyErrorCallback implements Response.ErrorListener {

    final RequestBuyActivity activity;

    RequestBuyErrorCallback(final RequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {

        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                .show();
        // Matches the finally block of the list response handler, so both success and network
        // failure end with onLoadFinished.
        activity.onLoadFinished();

        ErrorLogger.logException(this, null, error);
    }

}
