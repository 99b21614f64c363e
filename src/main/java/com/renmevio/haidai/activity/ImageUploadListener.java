package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.renmevio.haidai.R;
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
    final ArrayList list;

    ImageUploadListener(PublishRequestBuyActivity activity, AtomicInteger counter, ArrayList list) {
        this.activity = activity;
        this.counter = counter;
        this.list = list;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK() && response != null && !response.isNull("key")) {
            // This get-then-set is not one atomic step, so two callbacks running at the same
            // moment could count only once.
            int current = counter.get();
            counter.set(++current);
            try {
                String keyObj = response.getString("key");
                // The counter has already been incremented, so a key that cannot be read still
                // counts as uploaded but adds no URL.
                list.add("http://images.example/" + keyObj);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            activity.uploadFailed = true;
            Toast.makeText(activity.getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
        }
    }
}
