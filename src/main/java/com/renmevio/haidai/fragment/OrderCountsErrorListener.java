/*
 * Volley error callback that logs the failure and shows the load_failed toast. It posts through
 * the application context, so it still works if the owning fragment has lost its activity.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Shows a load failure toast when the request fails.
 */
class OrderCountsErrorListener implements com.android.volley.Response.ErrorListener {
    final PersonalFragment owner;

    OrderCountsErrorListener(PersonalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
    }
}
