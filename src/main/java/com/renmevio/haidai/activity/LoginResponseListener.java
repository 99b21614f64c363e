/*
 * Handles the JSON reply to a login request for LoginWayActivity. A reply counts as success only
 * when its "code" is 200. Then the "data" object is saved under the login type passed in, the user
 * info is requested and the activity finishes with true. A null reply, any other code, a failed
 * save or a parse error shows the failed toast and finishes with false.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseListener implements com.android.volley.Response.Listener {

    final LoginWayActivity activity;
    /**
     * Login type is handed to saveUserInfo unchanged, so the caller decides it.
     */
    final int loginType;

    LoginResponseListener(LoginWayActivity activity, int loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (response != null && !response.isNull("code") && response.getInt("code") == 200) {
                // 200-成功
                if (!HdApplication.getInstance().getAppConfig().saveUserInfo(response.getJSONObject("data"), loginType)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                    activity.finishWithResult(false);
                } else {
                    HdApplication.getInstance().requestUserInfo();

                    Toast.makeText(activity.getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                    activity.finishWithResult(true);
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                activity.finishWithResult(false);
            }
        } catch (JSONException e) {
            // A missing "data" or a non-integer "code" ends up here, and the activity still
            // finishes with false.
            ErrorLogger.logException(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
            activity.finishWithResult(false);
        }
    }
}
