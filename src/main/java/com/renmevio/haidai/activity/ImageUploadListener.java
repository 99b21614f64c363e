package com.renmevio.haidai.activity;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.renmevio.haidai.log.ErrorLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Called after each image upload. On success, counts the upload and records the image URL. On
 * failure, sets the failure flag so UploadWaitRunnable stops waiting.
 */
class ImageUploadListener implements UpCompletionHandler {

    final PublishRequestBuyActivity activity;
    final AtomicInteger counter;
    final ArrayList imageUrls;

    ImageUploadListener(PublishRequestBuyActivity activity, AtomicInteger counter, ArrayList imageUrls) {
        this.activity = activity;
        this.counter = counter;
        this.imageUrls = imageUrls;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK() && response != null && !response.isNull("key")) {
            try {
                String imageKey = response.getString("key");
                // Added before the upload is counted, so the waiting thread never sees the count
                // ahead of the URL.
                synchronized (imageUrls) {
                    imageUrls.add("http://images.example/" + imageKey);
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
            // One atomic step, so two callbacks running at the same moment both count.
            counter.incrementAndGet();
        } else {
            activity.uploadFailed = true;
            // This may run on the upload's own thread; the toast and the dialog need the UI thread.
            activity.runOnUiThread(new PublishFailedRunnable(activity));
        }
    }
}
