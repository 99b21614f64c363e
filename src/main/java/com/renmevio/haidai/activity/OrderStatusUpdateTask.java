/*
 * Runnable that sets the "status" of the order at position in OrderListActivity's adapter to the
 * string "65", redraws the list and then dismisses the loading dialog.
 */
package com.renmevio.haidai.activity;

import org.json.JSONException;

import com.renmevio.haidai.log.ErrorLogger;

class OrderStatusUpdateTask implements Runnable {

    final OrderListActivity activity;
    final int position;

    OrderStatusUpdateTask(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            activity.orderAdapter.getOrder(position).put("status", String.valueOf(65));
            activity.orderAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            ErrorLogger.logException(this, null, e);
        } finally {
            // In finally so the dialog closes even when the put fails.
            activity.dismissLoadingDialog();
        }
    }
}
