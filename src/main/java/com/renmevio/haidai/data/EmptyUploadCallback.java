/*
 * Upload completion handler that ignores its result; PhotoUploader.uploadBytes uses it when the
 * caller gives no callback.
 */
package com.renmevio.haidai.data;

import org.json.JSONObject;

public class EmptyUploadCallback implements com.qiniu.android.storage.UpCompletionHandler {

    final PhotoUploader owner;

    public EmptyUploadCallback(PhotoUploader owner) {
        this.owner = owner;
    }

    @Override
    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {

    }
}
