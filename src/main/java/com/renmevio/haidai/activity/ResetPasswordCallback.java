/*
 * Handles the reply to a password reset. On code 200 it tells the user that the new password can
 * now be used to log in, and closes the screen. Otherwise it shows the server's msg text. The
 * loading dialog is closed in finally on every path.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback implements Response.Listener {

    final ForgotPasswordActivity activity;

    ResetPasswordCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (response != null && !response.isNull("code") && response.getInt("code") == 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.can_login_with_new_password, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // This runs when code or msg cannot be read, so a generic failure message takes the
            // place of the server text.
            Toast.makeText(activity.getApplicationContext(), R.string.find_password_failed,
                    Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        } finally {
            activity.dismissLoadingDialog();
        }
    }

}
