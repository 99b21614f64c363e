package com.renmevio.haidai.activity;

import android.view.View;

import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the message badge while the unread check reports unread messages, and hides it otherwise.
 */
class MainUnreadResponseListener implements com.android.volley.Response.Listener {

    final MainActivity activity;

    MainUnreadResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            try {
                JSONObject data = response.getJSONObject("data");
                // A missing "isRead" leaves the badge unchanged.
                if (!data.isNull("isRead")) {
                    // false-有未读消息
                    activity.messageBadge.setVisibility(data.getBoolean("isRead") ? View.GONE : View.VISIBLE);
                }
            } catch (JSONException e) {
                ErrorLogger.logException(this, null, e);
            }
        }
    }
}
