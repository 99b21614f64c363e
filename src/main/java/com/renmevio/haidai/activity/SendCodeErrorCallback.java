/*
 * When the request for a security code fails at the network level, logs the error and shows the
 * failed toast; the activity stays open and no loading dialog is touched.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class SendCodeErrorCallback implements com.android.volley.Response.ErrorListener {

    final LoginWayActivity activity;

    SendCodeErrorCallback(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.get_security_code_failed, Toast.LENGTH_SHORT).show();
    }
}
