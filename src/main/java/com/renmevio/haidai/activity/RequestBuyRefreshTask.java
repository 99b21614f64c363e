package com.renmevio.haidai.activity;

/**
 * Runnable that sets the order at the given list index to status 8.
 */
class RequestBuyRefreshTask implements Runnable {

    final RequestBuyActivity activity;

    final int index;

    RequestBuyRefreshTask(final RequestBuyActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // The status value 8 is passed as it stands.
        this.activity.updateOrderStatus(this.index, 8);
    }

}
