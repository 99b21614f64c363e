/*
 * Handles the reply to a message-history load. On success the returned messages are prepended
 * ahead of those already in the adapter; otherwise a load-failed toast appears. It can then jump
 * to the last row, and it always ends the refresh.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InitialLoadCallback implements Response.Listener {

    final DialogListActivity activity;
    final boolean scrollToEnd;

    InitialLoadCallback(DialogListActivity activity, boolean scrollToEnd) {
        this.activity = activity;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            try {
                JSONArray messages = response.getJSONArray("data");
                activity.messageAdapter.prependMessages(messages);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        }

        // The count check keeps setSelection from receiving -1 on an empty list. With scrollToEnd
        // set and 5 messages, for example, row 4 is selected.
        if (scrollToEnd && activity.messageAdapter.getCount() > 0)
            activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);

        activity.onRefreshComplete();
    }

}
