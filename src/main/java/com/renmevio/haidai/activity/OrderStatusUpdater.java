/*
 * Runnable that updates the order list after an action. When the activity's orderState is -1, it
 * sets the order at the stored position to the string status "85" and redraws. Otherwise it
 * removes that order from the adapter. Both paths close the loading dialog.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusUpdater implements Runnable {

    final OrderListActivity activity;
    final int position;

    OrderStatusUpdater(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        if (activity.orderState == -1) {
            try {
                JSONObject order = activity.orderAdapter.getOrder(position);
                order.put("status", String.valueOf(85));
                activity.orderAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            } finally {
                // In finally, so the dialog closes even if writing the status throws.
                activity.dismissLoadingDialog();
            }
        } else {
            activity.orderAdapter.removeOrder(position);
            activity.dismissLoadingDialog();
        }
    }
}
