/*
 * Runnable wrapper that calls loadOrderDetail on OrderDetailActivity when it runs.
 */
package com.renmevio.haidai.activity;

class OrderDetailRefreshTask implements Runnable {

    final OrderDetailActivity activity;

    OrderDetailRefreshTask(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadOrderDetail();
    }
}
