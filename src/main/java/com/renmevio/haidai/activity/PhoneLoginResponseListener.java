/*
 * Works with LoginWayActivity. A null reply or a "code" other than 200 only shows the failed toast
 * and keeps the screen open for another try, whereas a failed save closes it with false. On
 * success the user info is requested before the activity closes with true.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a phone sign-in. Success saves the user as login type 3 and closes the
 * activity.
 */
class PhoneLoginResponseListener implements com.android.volley.Response.Listener {

    final LoginWayActivity activity;

    PhoneLoginResponseListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!HdApplication.getInstance().getAppConfig().saveUserInfo(response.getJSONObject("data"), 3)) {
                Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                activity.finishWithResult(false);
            } else {
                HdApplication.getInstance().requestUserInfo();
                // Unlike LoginResponseListener, success shows no toast.
                activity.finishWithResult(true);
            }
        } catch (JSONException e) {
            // A parse error also keeps the activity open.
            Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
            ErrorLogger.logException(this, null, e);
        } finally {
            // Dismissed in finally, so it also runs after the early return above.
            activity.dismissLoadingDialog();
        }
    }
}
