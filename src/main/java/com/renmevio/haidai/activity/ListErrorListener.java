/*
 * Handles a failed list request by showing the load-failed toast, calling refresh on
 * CarrierActivity and logging the Volley error under this listener.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ListErrorListener implements com.android.volley.Response.ErrorListener {

    final CarrierActivity activity;
    ListErrorListener(CarrierActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refresh();
        ErrorLogger.logError(this, null, error);
    }
}
