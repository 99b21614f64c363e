/*
 * Network-error path for phone login. It logs the Volley error, shows a login-failed toast and
 * closes the activity's loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class PhoneLoginErrorCallback implements Response.ErrorListener {

    final LoginWayActivity activity;

    PhoneLoginErrorCallback(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }

}
