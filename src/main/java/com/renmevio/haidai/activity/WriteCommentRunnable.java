/*
 * Runnable whose only job is to call slideInAnimation on the WriteCommentActivity it was built
 * with.
 */
package com.renmevio.haidai.activity;

class WriteCommentRunnable implements Runnable {

    final WriteCommentActivity activity;

    WriteCommentRunnable(WriteCommentActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.slideInAnimation();
    }
}
