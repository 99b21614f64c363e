/*
 * Handles the reply to saving one user field from UserActivity. On success it writes the key and
 * value into the application's cached user, stores it with UserSession, refreshes the screen and
 * sets resultCode to RESULT_OK. Otherwise it toasts modify_failed.
 */
package com.renmevio.haidai.activity;

import android.app.Activity;
import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.model.UserInfo;

import org.json.JSONObject;

class UserInfoSaveCallback implements com.android.volley.Response.Listener {

    final UserActivity activity;
    final String key;
    final String value;

    UserInfoSaveCallback(UserActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override public void onResponse(Object response) {
        handleSaveResponse((JSONObject) response);
    }

    public void handleSaveResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            Toast.makeText(HdApplication.getInstance(), R.string.modify_success, Toast.LENGTH_SHORT).show();

            UserInfo user = HdApplication.getInstance().getUserData();
            // The cached user changes only after the server accepts the edit, so a rejected edit
            // leaves local data as it was.
            user.setField(key, value);
            UserSession.saveUser(HdApplication.getInstance(), user);

            activity.refreshUserInfo();
            activity.resultCode = Activity.RESULT_OK;
        } else {
            Toast.makeText(HdApplication.getInstance(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
        }
        // There is no try block, so this line runs after both branches.
        activity.dismissLoadingDialog();
    }
}
