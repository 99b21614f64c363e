/*
 * Completion handler for an image upload. When the upload succeeds and the body carries a key, it
 * sends a type-2 message pointing at the uploaded file, passing the image size; otherwise a
 * send-failed toast appears. In both cases a local file inside the cache directory is deleted and
 * the loading dialog closes.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.FileUtils;
import com.renmevio.haidai.data.ImageFileUtils;

import org.json.JSONObject;

class UploadImageCallback implements UpCompletionHandler {

    final DialogListActivity activity;
    final int[] imageSize;
    final String localPath;

    UploadImageCallback(DialogListActivity activity, int[] imageSize, String localPath) {
        this.activity = activity;
        this.imageSize = imageSize;
        this.localPath = localPath;
    }

    @Override
    public void complete(String key, ResponseInfo qiniuResponse, JSONObject body) {
        if (qiniuResponse.isOK() && body != null && !body.isNull("key")) {
            // The message URL is built from the key argument, not from the key field in the body.
            String url = "http://files.example/" + key;
            activity.sendMessage(2, url, true, imageSize);
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
        }

        if (ImageFileUtils.isInCacheDir(localPath)) {
            FileUtils.deleteFile(localPath);
        }

        activity.dismissLoadingDialog();
    }

}
