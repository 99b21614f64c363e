/*
 * Completion handler for a Qiniu portrait upload from UserActivity. When the upload succeeds and
 * the reply carries a key, a URL built from that key goes to onConfirm as the portrait field. Any
 * other outcome toasts modify_failed and dismisses the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class PortraitUploadCallback implements com.qiniu.android.storage.UpCompletionHandler {

    final UserActivity activity;

    PortraitUploadCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
        // isNull also treats an explicit JSON null as absent, so a reply whose key is null takes
        // the failure branch.
        if (info.isOK() && response != null && !response.isNull("key")) {
            try {
                String url = response.getString("key");
                activity.onConfirm("portrait", "http://images.example/" + url);
            } catch (JSONException e) {
                activity.dismissLoadingDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
                ErrorLogger.error(this, null, e);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
        }
    }
}
