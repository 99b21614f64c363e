/*
 * Receives the QQ SDK's authorization result for LoginWayActivity. A completed result with
 * "openid" and "access_token" is passed to loginWithOpenId as login type 2. Cancel, SDK errors and
 * unreadable results show a toast and finish the activity with false.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements com.tencent.tauth.IUiListener {

    final LoginWayActivity activity;

    QqLoginListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity.getApplicationContext(), R.string.login_cancel, Toast.LENGTH_SHORT).show();
        activity.finishWithResult(false);
    }

    @Override
    public void onComplete(Object response) {
        // A null result shows the failed toast but leaves the activity open, unlike the other
        // failure paths.
        if (response == null) {
            Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The result is cast to JSONObject; a missing "openid" or "access_token" throws
                // and falls to the catch below.
                JSONObject responseJson = (JSONObject) response;
                String openId = responseJson.getString("openid");
                String token = responseJson.getString("access_token");
                activity.loginWithOpenId(2, openId, token);
            } catch (JSONException e) {
                ErrorLogger.logException(this, null, e);
                Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
                activity.finishWithResult(false);
            }
        }
    }

    @Override
    public void onError(com.tencent.tauth.UiError error) {
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        activity.finishWithResult(false);
    }
}
