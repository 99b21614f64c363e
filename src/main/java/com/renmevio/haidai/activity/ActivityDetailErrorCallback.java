/*
 * Handles a network or server failure of the activity-detail request. It logs the error, toasts
 * load_failed, dismisses the loading dialog and finishes ActivitiesActivity, the same ending as
 * ActivityDetailCallback's failure path.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ActivityDetailErrorCallback implements com.android.volley.Response.ErrorListener {

    final ActivitiesActivity activity;

    ActivityDetailErrorCallback(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
        activity.finish();
    }
}
