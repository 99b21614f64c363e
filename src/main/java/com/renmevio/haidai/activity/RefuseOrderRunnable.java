/*
 * Deferred action that asks the dialog-list activity to set the order at one fixed list position
 * to the refused status, passing REFUSE's enum ordinal.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.common.ResponseStatus;

class RefuseOrderRunnable implements Runnable {

    final DialogListActivity activity;
    final int position;

    RefuseOrderRunnable(DialogListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void run() {
        activity.updateOrderStatus(position, ResponseStatus.REFUSE.ordinal());
    }

}
