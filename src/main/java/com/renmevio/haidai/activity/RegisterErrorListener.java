/*
 * On a network failure of a register request from LoginWayActivity, logs the error, shows the
 * register-failed toast and dismisses the loading dialog, leaving the activity open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class RegisterErrorListener implements com.android.volley.Response.ErrorListener {

    final LoginWayActivity activity;

    RegisterErrorListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.register_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
