/*
 * Network-error path for password-recovery requests on the forgot-password screen. It logs the
 * Volley error, shows a failure toast and closes the activity's loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class FindPasswordErrorCallback implements Response.ErrorListener {

    final ForgotPasswordActivity activity;

    FindPasswordErrorCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.find_password_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }

}
