/*
 * Handles the JSON reply of an order action for OrderListActivity. A success reply posts the given
 * Runnable to the list view. Any other reply closes the loading dialog and toasts the reply's msg
 * field.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionCallback implements Response.Listener {

    final OrderListActivity activity;
    final Runnable callback;

    OrderActionCallback(OrderListActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Object result) {
        handleResponse((JSONObject) result);
    }

    public void handleResponse(JSONObject result) {
        if (ResponseUtils.isSuccessResponse(result)) {
            // Posting through the list view runs the callback later on the UI thread. This branch
            // does not close the loading dialog itself.
            activity.listView.post(callback);
        } else {
            activity.dismissLoadingDialog();
            try {
                // A failure reply without msg throws JSONException, which is only logged. The
                // dialog is already closed by then.
                Toast.makeText(activity.getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
    }
}
