/*
 * Network-error path for requesting a security code. It logs the Volley error and shows the same
 * failure toast as a non-200 reply, and it closes no loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class SecurityCodeErrorCallback implements Response.ErrorListener {

    final ForgotPasswordActivity activity;

    SecurityCodeErrorCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.get_security_code_failed, Toast.LENGTH_SHORT).show();
    }

}
