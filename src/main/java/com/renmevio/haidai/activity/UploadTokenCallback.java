/*
 * Handles the reply to an upload-token request in UserActivity. With code 200 it reads publicToken
 * from the data object and calls uploadAvatar with the bitmap held since the request was built.
 * Otherwise it toasts modify_failed and dismisses the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class UploadTokenCallback implements com.android.volley.Response.Listener {

    final UserActivity activity;
    final Bitmap bitmap;

    UploadTokenCallback(UserActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override public void onResponse(Object response) {
        handleTokenResponse((JSONObject) response);
    }

    public void handleTokenResponse(JSONObject response) {
        try {
            // A null reply takes the else branch, and code is compared with 200 directly rather
            // than through the shared success helper.
            if (response != null && response.getInt("code") == 200) {
                response = response.getJSONObject("data");
                String token = response.getString("publicToken");
                activity.uploadAvatar(token, bitmap);
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
            }
        } catch (JSONException e) {
            activity.dismissLoadingDialog();
            Toast.makeText(activity.getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
            // A missing data or publicToken key ends here: the dialog closes and no upload is
            // started.
            ErrorLogger.error(this, null, e);
        }
    }
}
