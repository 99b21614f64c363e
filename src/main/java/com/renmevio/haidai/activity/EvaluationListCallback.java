/*
 * Handles an evaluation-list response. When ResponseUtils reports success, the data array replaces
 * the adapter contents on refresh or is appended otherwise. On failure the server's msg text is
 * shown as a toast.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EvaluationListCallback implements Response.Listener {

    final EvaluationActivity activity;
    final boolean refresh;

    EvaluationListCallback(EvaluationActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                JSONArray array = response.getJSONArray("data");
                if (refresh) {
                    activity.evaluationAdapter.setData(array);
                } else {
                    activity.evaluationAdapter.appendEvaluations(array);
                }
            } else {
                Toast.makeText(HdApplication.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing data array or msg field is only logged here, and no toast is shown.
            ErrorLogger.logError(this, null, e);
        } finally {
            // onRefreshComplete runs in finally, so the activity is told the refresh is over on
            // every path.
            activity.onRefreshComplete();
        }
    }

}
