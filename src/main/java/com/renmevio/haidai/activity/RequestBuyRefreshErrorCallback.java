/*
 * Handles a refresh request that failed at the network level: closes the loading dialog, shows a
 * refresh-failed toast and logs the error, leaving the current list as it was.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class RequestBuyRefreshErrorCallback implements Response.ErrorListener {

    final RequestBuyActivity activity;

    RequestBuyRefreshErrorCallback(final RequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        this.activity.dismissLoadingDialog();

        Toast.makeText(this.activity.getApplicationContext(), R.string.refresh_failed,
                Toast.LENGTH_SHORT).show();

        ErrorLogger.logException(this, null, error);
    }

}
