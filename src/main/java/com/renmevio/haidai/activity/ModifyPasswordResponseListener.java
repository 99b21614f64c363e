/*
 * Handles the JSON reply to a change-password request for ModifyPasswordActivity, treating only a
 * "code" of 200 as success, which shows the success toast and closes the activity.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordResponseListener implements com.android.volley.Response.Listener {

    final ModifyPasswordActivity activity;

    ModifyPasswordResponseListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            // Failure shows the server's "msg" (no reply shows the failed text) and keeps the screen
            // open for another try.
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                // A null reply uses the local string because there is no "msg" to read.
                Toast.makeText(activity.getApplicationContext(), response == null
                        ? activity.getString(R.string.modify_password_failed) : response.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.modify_password_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (JSONException e) {
            // Reached when "code" is not an integer or a failure reply has no "msg"; the generic
            // failure text is shown instead.
            Toast.makeText(activity.getApplicationContext(), R.string.modify_password_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logException(this, null, e);
        } finally {
            // Runs on every outcome, success included, so the loading dialog shown for the request
            // is closed.
            activity.dismissLoadingDialog();
        }
    }
}
