/*
 * Handles the JSON reply of a publish request. A success reply toasts the publish-success text and
 * finishes the activity; any other reply toasts publish-failed. The loading dialog is closed on
 * every path.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class PublishResultCallback implements Response.Listener {

    final BaseActivity activity;

    PublishResultCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        handlePublish((JSONObject) result);
    }

    public void handlePublish(JSONObject result) {
        try {
            // A null reply, a missing code, or any code other than 200 counts as failure.
            if (result == null || result.isNull("code") || result.getInt("code") != 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity.getApplicationContext(), R.string.publish_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        } finally {
            // In finally, so the dialog closes after the early return, after finish, and after a
            // JSONException.
            activity.dismissLoadingDialog();
        }
    }
}
