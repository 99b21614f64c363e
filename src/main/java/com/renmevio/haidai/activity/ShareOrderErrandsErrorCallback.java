/*
 * Handles a carrier page request that failed at the network level: shows a load-failed toast, ends
 * the loading state and logs the error, leaving the carrier rows already loaded in place.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ShareOrderErrandsErrorCallback implements Response.ErrorListener {

    final ShareOrderActivity activity;

    ShareOrderErrandsErrorCallback(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                .show();

        // Called anyway, so the screen leaves its loading state.
        this.activity.onLoadFinished();

        ErrorLogger.logException(this, null, error);
    }

}
