/*
 * Handles a network or server failure of a user modification by dismissing the loading dialog,
 * toasting modify_failed and logging the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class UserModifyErrorCallback implements com.android.volley.Response.ErrorListener {

    final UserActivity activity;

    UserModifyErrorCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
        ErrorLogger.error(this, null, error);
    }
}
