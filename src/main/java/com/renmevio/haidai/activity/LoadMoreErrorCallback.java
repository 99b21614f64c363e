/*
 * Network-error path for loading newer messages. It logs the Volley error, shows a load-failed
 * toast and ends the refresh just as the success callback does.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class LoadMoreErrorCallback implements Response.ErrorListener {

    final DialogListActivity activity;

    LoadMoreErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();
    }

}
