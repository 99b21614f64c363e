/*
 * Handles the reply to an order action from OrderDetailActivity. On success it posts the given
 * task to statusText's message queue instead of running it here. On failure it dismisses the
 * loading dialog and shows the server's "msg".
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailReloadListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;
    final Runnable task;

    OrderDetailReloadListener(OrderDetailActivity activity, Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            // The task runs later on the UI thread, after this callback returns; the loading
            // dialog is not dismissed on this path.
            activity.statusText.post(task);
        } else {
            activity.dismissLoadingDialog();
            try {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                ErrorLogger.logException(this, null, e);
            }
        }
    }
}
