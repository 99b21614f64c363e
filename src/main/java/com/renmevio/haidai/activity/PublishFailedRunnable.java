/*
 * Runnable, meant for the UI thread, that shows the publish-failed toast and closes the loading
 * dialog of PublishRequestBuyActivity.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;

class PublishFailedRunnable implements Runnable {

    final PublishRequestBuyActivity activity;

    PublishFailedRunnable(PublishRequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
