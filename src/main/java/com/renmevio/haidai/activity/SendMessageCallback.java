/*
 * Handles the reply to sending a chat message. On success it either reloads the messages newer
 * than the last server one, when refresh is set, or marks the sent message as the user's own, adds
 * its send time and avatar, and appends it. Afterwards the empty view is shown or hidden to match
 * the adapter count. A failed send shows the server's msg and stops early.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SendMessageCallback implements Response.Listener {

    final DialogListActivity activity;
    final boolean refresh;
    final JSONObject message;
    /**
     * This client-side time is stored as the message's createTime when the message is appended
     * without a reload.
     */
    final long createTime;

    SendMessageCallback(DialogListActivity activity, boolean refresh, JSONObject message, long createTime) {
        this.activity = activity;
        this.refresh = refresh;
        this.message = message;
        this.createTime = createTime;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                if (refresh) {
                    // From the newest message the server sent, so the local copies that the
                    // reload drops come back. A zero time, when none came from the server, is a
                    // full load that LoadMoreCallback scrolls to the end.
                    activity.loadMessagesAfter(activity.messageAdapter.getLastServerTime(), true);
                } else {
                    message.put("isMine", true);
                    message.put("createTime", createTime);
                    message.put("portrait", HdApplication.getInstance().getUserData().getPortrait());
                    activity.messageAdapter.addMessage(message);
                    activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                // Returning here skips the empty-view update below and leaves that view as it was.
                return;
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        // The null check guards the adapter before getCount is called; zero messages shows the
        // empty view.
        if (activity.messageAdapter == null || activity.messageAdapter.getCount() < 1)
            activity.showEmptyView();
        else
            activity.hideEmptyView();
    }

}
