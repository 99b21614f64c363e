/*
 * Handles the reply to a request for messages after a given time. On success the returned messages
 * are added to the adapter; otherwise a load-failed toast appears. The refresh ends in both cases.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMoreCallback implements Response.Listener {

    final DialogListActivity activity;
    /**
     * Zero marks a load from the start rather than a load after a known message time.
     */
    final long createTime;

    LoadMoreCallback(DialogListActivity activity, long createTime) {
        this.activity = activity;
        this.createTime = createTime;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            try {
                JSONArray messages = response.getJSONArray("data");
                activity.messageAdapter.addMessages(messages);
                // Only a load from the start jumps to the last row; loads after a known time keep
                // the current scroll position.
                if (createTime == 0)
                    activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        }

        activity.onRefreshComplete();
    }

}
