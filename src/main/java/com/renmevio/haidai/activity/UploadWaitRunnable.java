/*
 * Runnable, meant for a background thread, that polls every 100 ms until the shared counter
 * reaches total or the activity's uploadFailed flag is set. If nothing failed, it passes the URL
 * list to onPhotosUploaded on the UI thread.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class UploadWaitRunnable implements Runnable {

    final PublishRequestBuyActivity activity;
    final AtomicInteger counter;
    final int total;
    final ArrayList list;

    UploadWaitRunnable(PublishRequestBuyActivity activity, AtomicInteger counter, int total, ArrayList list) {
        this.activity = activity;
        this.counter = counter;
        this.total = total;
        this.list = list;
    }

    @Override
    public void run() {
        // With total 3, the loop exits once three uploads have been counted, or on the next check
        // after any upload sets uploadFailed.
        while (counter.get() < total && !activity.uploadFailed) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ErrorLogger.logError(this, null, e);
                // An interrupt is treated as a failed upload; this ends the loop and skips
                // onPhotosUploaded.
                activity.uploadFailed = true;
            }
        }
        if (!activity.uploadFailed) {
            // Handed to the UI thread, which reads the form and may show a toast.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onPhotosUploaded(list);
                }
            });
        }
    }
}
