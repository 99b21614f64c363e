/*
 * Network-error path for feedback. It logs the Volley error and shows a failure toast, leaving the
 * feedback screen open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class FeedbackErrorCallback implements Response.ErrorListener {

    final FeedbackActivity activity;

    FeedbackErrorCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
    }

}
