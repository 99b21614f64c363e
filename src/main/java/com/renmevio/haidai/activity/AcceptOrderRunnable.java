/*
 * Deferred action that asks the dialog-list activity to set the order at one fixed list position
 * to the accepted status, passing that enum value's ordinal.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.common.ResponseStatus;

class AcceptOrderRunnable implements Runnable {

    final DialogListActivity activity;
    final int position;

    AcceptOrderRunnable(DialogListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void run() {
        activity.updateOrderStatus(position, ResponseStatus.ACCEPTED.ordinal());
    }

}
