/*
 * Network-error path for a history load. It logs the Volley error, shows a load-failed toast and
 * ends the refresh, so the list leaves its refreshing state even though no data came.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class InitialLoadErrorCallback implements Response.ErrorListener {

    final DialogListActivity activity;

    InitialLoadErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();
    }

}
