/*
 * Runnable that removes the order at position from OrderListActivity's adapter, refreshes the list
 * and dismisses the loading dialog, in that order.
 */
package com.renmevio.haidai.activity;

class OrderRemoveTask implements Runnable {

    final OrderListActivity activity;
    final int position;

    OrderRemoveTask(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.orderAdapter.removeOrder(position);
        activity.orderAdapter.notifyDataSetChanged();
        activity.dismissLoadingDialog();
    }
}
