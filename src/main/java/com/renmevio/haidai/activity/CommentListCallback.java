/*
 * Handles a comment-list response for the leave-message screen. On code 200 the data array
 * replaces the adapter's messages when refresh is set, or is appended after them otherwise. Any
 * other result shows a load-failed toast, and the list is refreshed afterwards in every case.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback implements Response.Listener {

    final LeaveMessageActivity activity;
    final boolean refresh;

    CommentListCallback(LeaveMessageActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            // A null response, a missing or null code and any code other than 200 all count as
            // failure; the null check must come first so the later calls never run on null.
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            } else {
                JSONArray array = response.getJSONArray("data");
                if (refresh) {
                    activity.commentAdapter.setMessages(array);
                } else {
                    activity.commentAdapter.appendMessages(array);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        } finally {
            // This sits in finally so the list is refreshed even after a failed reply or a parse
            // error.
            activity.refreshList();
        }
    }

}
