package com.renmevio.haidai.activity;

/**
 * Cancels the order at the given list index by setting its status to 8.
 */
class RequestBuyCancelTask implements Runnable {

    final RequestBuyActivity activity;

    final int index;

    RequestBuyCancelTask(final RequestBuyActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // The index is captured at creation, so the list must not shift before this runs.
        this.activity.updateOrderStatus(this.index, 8);
    }

}
