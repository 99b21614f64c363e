/*
 * When the change-password request fails at the network level, logs the error, shows the failure
 * toast and dismisses the loading dialog, leaving the activity open so the user can try again.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ModifyPasswordErrorListener implements com.android.volley.Response.ErrorListener {

    final ModifyPasswordActivity activity;

    ModifyPasswordErrorListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.modify_password_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
