/*
 * Handles the JSON reply of an order reminder request. It closes the loading dialog first, then
 * toasts the have-reminded text on a success reply, or the reply's msg text otherwise.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderReminderCallback implements Response.Listener {

    final OrderListActivity activity;

    OrderReminderCallback(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        handleReminder((JSONObject) result);
    }

    public void handleReminder(JSONObject result) {
        // Dismissed before any parsing, so the dialog closes even when reading msg throws.
        activity.dismissLoadingDialog();
        try {
            if (ResponseUtils.isSuccessResponse(result)) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_reminded, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A failure reply missing msg ends up here: the user sees no toast, and the error is
            // only logged.
            ErrorLogger.logError(this, null, e);
        }
    }
}
