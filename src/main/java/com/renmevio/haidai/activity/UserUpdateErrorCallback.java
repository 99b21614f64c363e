/*
 * Handles a network or server failure of a user update. It dismisses the loading dialog, toasts
 * modify_failed through the application instance rather than the activity, and logs the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class UserUpdateErrorCallback implements com.android.volley.Response.ErrorListener {

    final UserActivity activity;

    UserUpdateErrorCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissLoadingDialog();
        Toast.makeText(HdApplication.getInstance(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
        ErrorLogger.error(this, null, error);
    }
}
