/*
 * Adapts a confirm dialog to a Runnable. Confirming runs the stored action, such as an accept or
 * refuse order runnable, and cancelling does nothing.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.fragment.ConfirmDialogListener;

class RunnableActionListener implements ConfirmDialogListener {

    final DialogListActivity activity;
    final Runnable runnable;

    RunnableActionListener(DialogListActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        runnable.run();
    }

    @Override
    public void onCancel() {
    }
}
