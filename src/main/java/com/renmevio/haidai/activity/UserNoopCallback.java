/*
 * Success listener for UserActivity requests whose reply is ignored: the reply is cast to
 * JSONObject and then dropped.
 */
package com.renmevio.haidai.activity;

import org.json.JSONObject;

class UserNoopCallback implements com.android.volley.Response.Listener {

    final UserActivity activity;

    UserNoopCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        // 不处理响应
    }
}
