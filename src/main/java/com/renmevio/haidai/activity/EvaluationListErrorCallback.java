/*
 * Network-error path for the evaluation list. It shows a load-failed toast and ends the activity's
 * refresh just as the success callback does, then logs the Volley error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class EvaluationListErrorCallback implements Response.ErrorListener {

    final EvaluationActivity activity;

    EvaluationListErrorCallback(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();

        ErrorLogger.logError(this, null, volleyError);
    }

}
