/*
 * Applies a schedule-list response to CarrierActivity's adapter: a load-more request appends the
 * items and any other request replaces them. The activity is refreshed afterwards whatever the
 * outcome.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListResponseListener implements com.android.volley.Response.Listener {

    final CarrierActivity activity;
    final boolean loadMore;

    ListResponseListener(CarrierActivity theActivity, boolean theLoadMore) {
        activity = theActivity;
        loadMore = theLoadMore;
    }

    @Override
    public void onResponse(Object response) {
        handleListResponse((JSONObject) response);
    }

    public void handleListResponse(JSONObject jsonObject) {
        try {
            // Success needs a non-null object whose code is present, not null and exactly 200.
            // Anything else shows the load-failed toast and leaves the adapter unchanged.
            if (jsonObject != null && !jsonObject.isNull("code") && jsonObject.getInt("code") == 200) {
                JSONArray scheduleListJson = jsonObject.getJSONArray("data");
                if (loadMore) {
                    activity.adapter.appendItems(scheduleListJson);
                } else {
                    activity.adapter.setItems(scheduleListJson);
                }
            } else {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        } finally {
            // Runs on every path, so the activity refreshes after success, a server-side failure
            // code or a parse error.
            activity.refresh();
        }
    }
}
