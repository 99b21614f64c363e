/*
 * On a success reply, sets the status of the order at the stored list position to the integer 95
 * in the adapter's JSON, then redraws the list. Any other reply toasts the reply's msg. The
 * loading dialog is closed in every case.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusCallback implements Response.Listener {

    final OrderListActivity activity;
    final int position;

    OrderStatusCallback(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(final Object result) {
        handleStatusUpdate((JSONObject) result);
    }

    public void handleStatusUpdate(JSONObject result) {
        try {
            if (ResponseUtils.isSuccessResponse(result)) {
                JSONObject order = activity.orderAdapter.getOrder(position);
                // The value stored is an int, whereas OrderStatusUpdater stores its status as a
                // string.
                order.put("status", 95);
                activity.orderAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity.getApplicationContext(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        } finally {
            // Closes the dialog after a success, an error reply, or a JSONException alike.
            activity.dismissLoadingDialog();
        }
    }
}
