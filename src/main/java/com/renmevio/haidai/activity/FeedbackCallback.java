/*
 * Handles the reply to a feedback submission. On code 200 it shows a success toast and closes the
 * feedback screen. Otherwise, or when the reply cannot be read, it shows a failure toast and
 * leaves the screen open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackCallback implements Response.Listener {

    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            // A reply without a code field makes getInt throw JSONException, which lands in the
            // catch below and is treated as failure.
            if (response != null && response.getInt("code") == 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
