/*
 * Error listener for UserActivity requests that swallows every failure, with no log, toast or
 * dialog change.
 */
package com.renmevio.haidai.activity;

class UserNoopErrorCallback implements com.android.volley.Response.ErrorListener {

    final UserActivity activity;

    UserNoopErrorCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        // 不处理错误
    }
}
