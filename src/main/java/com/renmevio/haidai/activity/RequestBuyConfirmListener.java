/*
 * Adapts a confirm dialog to a plain Runnable: confirming runs the supplied callback, while
 * cancelling does nothing.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.fragment.ConfirmDialogListener;

class RequestBuyConfirmListener implements ConfirmDialogListener {

    final RequestBuyActivity activity;

    final Runnable callback;

    RequestBuyConfirmListener(final RequestBuyActivity activity, final Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        // Runs synchronously inside the dialog callback, so the task starts before onConfirm
        // returns.
        this.callback.run();
    }

    @Override
    public void onCancel() {
    }

}
