/*
 * Handles the reply to a security-code request on the login screen, with the same checks as the
 * forgot-password version. Code 200 shows a code-sent toast, and anything else shows a failure
 * toast.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback implements Response.Listener {

    final LoginWayActivity activity;

    SendCodeCallback(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            // A null response, a missing code and a null code all count as failure, and
            // short-circuiting keeps getInt from running in those cases.
            if (response != null && !response.isNull("code") && response.getInt("code") == 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.security_code_have_send, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.get_security_code_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

}
