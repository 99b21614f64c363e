/*
 * Handles the reply to a register request from LoginWayActivity. A "code" of 200 counts as a
 * login: the "data" object is saved as login type 3, user info is requested and the activity
 * closes with true. Other codes show the server's "msg" and keep the screen open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements com.android.volley.Response.Listener {

    final LoginWayActivity activity;

    RegisterResponseListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                // 200-成功
                if (!HdApplication.getInstance().getAppConfig().saveUserInfo(response.getJSONObject("data"), 3)) {
                    // A failed save closes the activity with false, while a refused registration
                    // above does not.
                    Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                    activity.finishWithResult(false);
                } else {
                    HdApplication.getInstance().requestUserInfo();
                    Toast.makeText(activity.getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                    activity.finishWithResult(true);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.register_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logException(this, null, e);
        } finally {
            // Runs on every outcome, including after finishWithResult, so the loading dialog is
            // closed.
            activity.dismissLoadingDialog();
        }
    }
}
