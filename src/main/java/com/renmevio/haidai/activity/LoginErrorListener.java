/*
 * Handles a failed login network request for LoginWayActivity by showing the login-failed toast
 * and closing the activity with a false result.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renmevio.haidai.R;

class LoginErrorListener implements com.android.volley.Response.ErrorListener {

    final LoginWayActivity activity;

    LoginErrorListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        activity.finishWithResult(false);
    }
}
