/*
 * Handles a share order detail request that failed at the network level. It shows the empty view
 * and a load-failed toast, ends the loading state and logs the error, matching the failure path of
 * the detail response handler.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ShareOrderDetailErrorCallback implements Response.ErrorListener {

    final ShareOrderActivity activity;

    ShareOrderDetailErrorCallback(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        this.activity.showEmptyView();

        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                .show();

        // Called here too, so the screen does not stay in its loading state.
        this.activity.onLoadFinished();

        ErrorLogger.logException(this, null, error);
    }

}
